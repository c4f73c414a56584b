/*
 * Adapts BasePurchase to HyDJ payments. initWrapper builds the shared PayResultCallback, and
 * startPurchase sends a FeePurchase with that callback through wxPay for Wechat or aliPay
 * otherwise.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;

import com.branozo.onesdk.PlatformEnum;
import com.xiaomi.hy.dj.HyDJ;
import com.xiaomi.hy.dj.PayResultCallback;
import com.xiaomi.hy.dj.purchase.FeePurchase;

public class XiaomiPurchase extends BasePurchase {
    XiaomiPurchase(Activity activity, PurchaseListener listener) {
        super(activity, listener);
        platform = PlatformEnum.Xiaomi;
    }

    private PayResultCallback payCallback;

    @Override
    protected void startPurchase(String productId, String productName, String price, String orderId, String payType, String payload) {
        FeePurchase purchase = new FeePurchase();
        // User info and order id come from the inherited payload and orderId fields, not from the
        // parameters.
        purchase.setCpUserInfo(this.payload);
        purchase.setCpOrderId(this.orderId);
        // 金额以分为单位
        int amount = (int) Math.round(100 * Double.valueOf(price));
        // amount is rounded, not truncated: price "19.99" times 100 gives 1998.9999999999998,
        // which rounds to 1999. A non-numeric price throws NumberFormatException before any pay
        // call.
        purchase.setFeeValue(String.valueOf(amount));
        // Any payType other than Wechat, null included, goes to aliPay.
        if (PlatformEnum.Wechat.equals(payType)) {
            HyDJ.getInstance().wxPay(activity, purchase, payCallback);
        } else {
            HyDJ.getInstance().aliPay(activity, purchase, payCallback);
        }
    }

    @Override
    protected void initWrapper(String... args) {
        payCallback = new PayResultCallback() {
            @Override
            public void onSuccess(String s) {
                reportDefaultPurchase();
                // On success, the string passed by the SDK becomes the result's order id instead
                // of the orderId field.
                PurchaseResult result = createResult(PurchaseState.Success, productId, s);
                listener.payComplete(result);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                PurchaseResult result = createResult(PurchaseState.Fail, productId, orderId);
                // 803 表示用户取消
                if (errCode == 803) {
                    result.setState(PurchaseState.Cancel);
                }
                result.setReason(errMsg);
                result.setCode(String.valueOf(errCode));
                listener.payComplete(result);
            }
        };

        // initWrapper ignores args and always sets InitedSuccess.
        initState = PurchaseInitState.InitedSuccess;
    }
}
