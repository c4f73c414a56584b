/*
 * Runs purchases through the Unicom dcLoader Utils singleton. initWrapper only initialises its pay
 * context and records whether that worked. startPurchase picks the pay method from the channel and
 * passes the shared payListener, which maps the SDK result code onto a PurchaseResult.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;
import android.text.TextUtils;

import com.branozo.onesdk.PlatformEnum;
import com.unicom.dcLoader.Utils;

import org.json.JSONObject;

public class WoStorePurchase extends IAPWrapper {

    WoStorePurchase(Activity activity, PurchaseListener listener) {
        super(activity, listener);
        platform = PlatformEnum.WoStore;
    }

    @Override
    protected void startPurchase(final String productId, final String productName, final String price, final String orderId, final String payChannel, final String extra) {
        purchasing = false;

        // A non-empty "wostore" value in the extra JSON replaces the product id; invalid JSON or a
        // missing key keeps productId.
        String wostoreId = productId;
        try {
            JSONObject extraJSON = new JSONObject(extra);
            String wostore = extraJSON.optString("wostore");
            if (!TextUtils.isEmpty(wostore)) {
                wostoreId = wostore;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The channel is lower-cased before it is compared, so Alipay and Wechat select
        // payByOtherWay, and any other or empty channel uses the default pay call.
        if (!TextUtils.isEmpty(payChannel) && PlatformEnum.Alipay.getPlatform().equals(payChannel.toLowerCase())) {
            Utils.getInstances().payByOtherWay(activity, wostoreId, orderId, Utils.OtherPayWay.Alipay, payListener);
        } else if (!TextUtils.isEmpty(payChannel) && PlatformEnum.Wechat.getPlatform().equals(payChannel.toLowerCase())) {
            Utils.getInstances().payByOtherWay(activity, wostoreId, orderId, Utils.OtherPayWay.Weixin, payListener);
        } else {
            Utils.getInstances().pay(activity, wostoreId, orderId, payListener);
        }
    }

    @Override
    protected void initWrapper(String... args) {
        // The listener given at init ignores results; purchase results arrive through payListener.
        Utils.getInstances().initPayContext(activity, new Utils.UnipayPayResultListener() {
            @Override
            public void PayResult(String arg0, int arg1, int arg2, String arg3) {
            }
        });
        initState = (Utils.getInstances().isInit() ? PurchaseInitState.InitedSuccess : PurchaseInitState.InitedFail);

    }

    private Utils.UnipayPayResultListener payListener = new Utils.UnipayPayResultListener() {
        @Override
        public void PayResult(String out_trade_no, int resultCode, int i, String errorMsg) {
            // The payload records every callback value, for example
            // "payCode=T1&flag=3&flag2=0&error=msg".
            PurchaseResult result = createResult(PurchaseState.Fail, productId, orderId, "payCode=" + out_trade_no + "&flag=" + resultCode + "&flag2=" + i + "&error=" + errorMsg);
            result.setCode(String.valueOf(resultCode));
            result.setReason(errorMsg);
            // Code 1 is Success and is reported, code 3 is Cancel, and every other code is Fail.
            switch (resultCode) {
                case 1:
                    reportDefaultPurchase();
                    result.setState(PurchaseState.Success);
                    break;
                case 3:
                    result.setState(PurchaseState.Cancel);
                    break;
                default:
                    result.setState(PurchaseState.Fail);
                    break;
            }
            listener.payComplete(result);
        }
    };
}
