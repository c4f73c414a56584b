/*
 * Connects the Anzhi single-game SDK for payment. init fills the app key and secret from its
 * arguments or meta-data, starts the SDK only when both are present and tells the listener the
 * outcome either way. The single anzhiCallback given to the SDK receives both pay results, mapped
 * to purchase states, and login results, forwarded to AnzhiLoginPlatform.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;
import android.text.TextUtils;

import com.anzhi.sdk.middle.single.manage.AnzhiCallback;
import com.anzhi.sdk.middle.single.manage.AnzhiSingleSDK;
import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.platform.login.AnzhiLoginPlatform;
import com.branozo.onesdk.utils.AndroidUtil;

/**
 * Purchase adapter for PlatformEnum.Anzhi. It initializes the Anzhi SDK, whose one callback also
 * carries sign-in verification, passed on to AnzhiLoginPlatform.
 */
public class AnzhiPurchase extends BasePurchase {
    private String appKey = null;
    private String appSecret = null;

    AnzhiPurchase(Activity activity, PurchaseListener listener) {
        super(activity, listener);
        platform = PlatformEnum.Anzhi;
    }

    private AnzhiCallback anzhiCallback = new AnzhiCallback() {
        @Override
        public void onLoginResult(String account, String sessionId, String result) {
            // With no AnzhiLoginPlatform instance the login result is dropped.
            if (AnzhiLoginPlatform.getInstance() != null) {
                AnzhiLoginPlatform.getInstance().onVerifyResult(account, sessionId, result);
            }
        }

        @Override
        public void onPayResult(int code, String result) {
            // Starts as Fail with the SDK's result text; productId and orderId are the inherited
            // fields.
            PurchaseResult purchaseResult = createResult(PurchaseState.Fail, productId, orderId, result);
            purchaseResult.setCode(String.valueOf(code));
            // 200 is paid and 2 is cancelled; any other code stays Fail.
            if (code == 200) {
                reportDefaultPurchase();
                purchaseResult.setState(PurchaseState.Success);
            } else if (code == 2) {
                purchaseResult.setState(PurchaseState.Cancel);
            }
            listener.payComplete(purchaseResult);
        }
    };

    @Override
    protected void init(String... args) {
        // Only exactly two arguments are taken, key first then secret; otherwise each empty value
        // comes from meta-data.
        if (args.length == 2) {
            appKey = args[0];
            appSecret = args[1];
        }
        if (TextUtils.isEmpty(appKey)) {
            appKey = AndroidUtil.getMetaValue(activity, "anzhi_app_key");
        }
        if (TextUtils.isEmpty(appSecret)) {
            appSecret = AndroidUtil.getMetaValue(activity, "anzhi_app_secret");
        }
        // Without both values the SDK is not initialized at all.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            initState = PurchaseInitState.InitedFail;
        } else {
            AnzhiSingleSDK.getInstance().init(activity, appKey, appSecret, anzhiCallback);
            initState = PurchaseInitState.InitedSuccess;
        }
        listener.initComplete(platform, initState);
    }

    @Override
    protected void startPurchase(String productId, String productName, String price, String orderId, String payType, String payload) {
        // price must parse as a float, so "6.00" becomes 6.0f, while a non-numeric string throws
        // NumberFormatException before the SDK is called; the inherited payload field goes with
        // the order.
        AnzhiSingleSDK.getInstance().pay(activity, orderId, productName, Float.parseFloat(price), this.payload);
    }
}
