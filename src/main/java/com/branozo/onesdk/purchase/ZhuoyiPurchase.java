/*
 * Sends purchases through the Zhuoyou pay SDK. init starts the SDK asynchronously. Only on success
 * does it notify the listener of success and create the recharge listener that startPurchase
 * passes to ZYGameManager.pay; until then rechargeListener is null. Results use the inherited
 * productId and orderId fields, and a success carries the SDK's signature.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;

import com.branozo.onesdk.PlatformEnum;
import com.zhuoyou.pay.sdk.ZYGameManager;
import com.zhuoyou.pay.sdk.entity.PayParams;
import com.zhuoyou.pay.sdk.listener.ZYInitListener;
import com.zhuoyou.pay.sdk.listener.ZYRechargeListener;

public class ZhuoyiPurchase extends BasePurchase {
    /**
     * Assigned only in the init success callback.
     */
    private ZYRechargeListener rechargeListener;

    ZhuoyiPurchase(Activity activity, PurchaseListener listener) {
        super(activity, listener);
        platform = PlatformEnum.Zhuoyi;
    }

    @Override
    protected void startPurchase(String toolsId, String toolsName, String toolsPrice, String orderId, String payType, String data) {
        PayParams payParams = new PayParams();
        payParams.setOrderId(orderId);
        payParams.setPropsName(toolsName);
        // The amount is the integer part of the price, so "6.5" becomes 6.
        payParams.setAmount(Float.valueOf(toolsPrice).intValue());
        // The inherited payload travels as the extra parameter.
        payParams.setExtraParam(payload);
        ZYGameManager.pay(payParams, activity, rechargeListener);
    }

    @Override
    protected void init(String... args) {
        ZYGameManager.init(activity, new ZYInitListener() {
            @Override
            public void iniFail(String message) {
                // An init failure leaves rechargeListener unset, and the failure message is not
                // kept.
                initState = PurchaseInitState.InitedFail;
                listener.initComplete(platform, initState);
            }

            @Override
            public void iniSuccess() {
                initState = PurchaseInitState.InitedSuccess;
                listener.initComplete(platform, initState);

                rechargeListener = new ZYRechargeListener() {
                    @Override
                    public void fail(PayParams params, String message) {
                        PurchaseResult result = createResult(PurchaseState.Fail, productId, orderId);
                        result.setReason(message);
                        listener.payComplete(result);
                    }

                    @Override
                    public void success(PayParams params, String signature) {
                        // The purchase is reported through reportDefaultPurchase before the
                        // listener hears of it, and the SDK's signature is attached to the result.
                        reportDefaultPurchase();
                        PurchaseResult result = createResult(PurchaseState.Success, productId, orderId);
                        result.setSignature(signature);
                        listener.payComplete(result);
                    }
                };
            }
        });
    }
}
