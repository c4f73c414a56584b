/*
 * Pays through the iQiyi game platform SDK. init takes the game id from a single argument or the
 * iqiyi_game_id meta-data and initialises the platform, reporting success or failure from its
 * callback. startPurchase passes the product id, a whole-number amount and the order id to
 * iqiyiPayment. Its result code comes back through payListener as one PurchaseResult.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;
import android.text.TextUtils;

import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.utils.AndroidUtil;
import com.iqiyi.sdk.listener.GamePlatformInitListener;
import com.iqiyi.sdk.listener.PayListener;
import com.iqiyi.sdk.platform.GamePlatform;

/**
 * Purchase adapter for PlatformEnum.Iqiyi. Amounts go to the SDK in whole yuan, and the order id
 * travels as the developer info.
 */
public class IqiyiPurchase extends BasePurchase {
    /**
     * Kept across init calls, so a later init without an argument reuses it.
     */
    private String gameId = null;

    IqiyiPurchase(Activity activity, PurchaseListener listener) {
        super(activity, listener);
        platform = PlatformEnum.Iqiyi;
    }

    private PayListener payListener = new PayListener() {
        @Override
        public void paymentResult(int resultCode) {
            // The result begins as Fail with the raw code; the branches below only change the
            // state.
            PurchaseResult result = createResult(PurchaseState.Fail, productId, orderId);
            result.setCode(String.valueOf(resultCode));
            // 0 is paid and 1 is cancelled; any other code stays Fail.
            if (resultCode == 0) {
                // A success is logged through the base class's reportDefaultPurchase before the
                // result is sent.
                reportDefaultPurchase();
                result.setState(PurchaseState.Success);
            } else if (resultCode == 1) {
                result.setState(PurchaseState.Cancel);
            }
            listener.payComplete(result);
        }
    };

    @Override
    protected void init(String... args) {
        // Only exactly one argument is read; any other count falls back to the stored id or the
        // meta-data.
        if (args.length == 1) {
            gameId = args[0];
        }
        if (TextUtils.isEmpty(gameId)) {
            gameId = AndroidUtil.getMetaValue(activity, "iqiyi_game_id");
        }
        if (TextUtils.isEmpty(gameId)) {
            initState = PurchaseInitState.InitedFail;
            listener.initComplete(platform, initState);
            return;
        }
        GamePlatform.getInstance().initPlatform(activity, gameId, new GamePlatformInitListener() {
            @Override
            public void onSuccess() {
                initState = PurchaseInitState.InitedSuccess;
                listener.initComplete(platform, initState);
            }

            @Override
            public void onFail(String msg) {
                initState = PurchaseInitState.InitedFail;
                listener.initComplete(platform, initState);
            }
        });
    }

    @Override
    protected void startPurchase(String productId, String productName, String price, String orderId, String payType, String payload) {
        // The cast drops any fraction: "6.99" becomes 6 and "0.5" becomes 0. A price that is not a
        // number throws NumberFormatException out of startPurchase.
        int money = (int) Double.parseDouble(price);
        GamePlatform.getInstance().iqiyiPayment(activity, productId, money, orderId, payListener);
    }
}
