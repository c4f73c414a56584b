/*
 * Handles purchases through the NineGame payment SDK. init only parses the app id and an optional
 * notify URL. onCreate fills gaps from manifest meta-data, starts the SDK asynchronously and
 * reports the outcome through listener.initComplete from the SDK callbacks. startPurchase sends
 * the order details in an Intent. The shared callbackListener reports at most one failure per
 * purchase, guarded by callbackPending, and reports a success only for callbacks of type 101.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.R;
import com.branozo.onesdk.utils.AndroidUtil;
import com.ninegame.payment.sdk.Response;
import com.ninegame.payment.sdk.SDKCallbackListener;
import com.ninegame.payment.sdk.SDKCore;
import com.ninegame.payment.sdk.SDKError;

public class NineGamePurchase extends BasePurchase {
    private String appId = null;
    /**
     * Default display name, replaced in onCreate by the host app's app_name string when that
     * resource exists.
     */
    private String appName = "柠檬游戏";

    /**
     * Guards failure reporting: each startPurchase resets it to true and the first error callback
     * clears it.
     */
    private boolean callbackPending = true;

    NineGamePurchase(Activity activity, PurchaseListener listener) {
        super(activity, listener);
        platform = PlatformEnum.NineGame;
    }

    @Override
    protected void onDestroy() {
        SDKCore.exitSDK(activity);
        super.onDestroy();
    }

    @Override
    protected void startPurchase(String toolsId, String toolsName, String toolsPrice, String orderId, String payChannel, String data) {
        callbackPending = true;

        Intent intent = new Intent();
        intent.putExtra("app_name", appName);
        intent.putExtra("debug_mode", true);
        intent.putExtra("product_id", toolsId);
        intent.putExtra("cp_order_id", orderId);
        // The inherited payload is sent as attach_info. The notify URL held in pendingReason is
        // added only when it is set.
        intent.putExtra("attach_info", payload);
        if (!TextUtils.isEmpty(pendingReason)) {
            intent.putExtra("notify_url", pendingReason);
        }
        // If the SDK throws while starting, the purchase fails at once with the generic pay error
        // text. That result uses the stored orderId field, not the argument.
        try {
            SDKCore.pay(activity, intent, callbackListener);
        } catch (Exception e) {
            e.printStackTrace();
            PurchaseResult result = createResult(PurchaseState.Fail, productId, this.orderId);
            result.setReason(activity.getString(R.string.onesdk_error_pay_error));
            listener.payComplete(result);
        }
    }

    @Override
    protected void init(String... parameters) {
        if (parameters.length >= 1) {
            appId = parameters[0];

            if (parameters.length == 2 && !TextUtils.isEmpty(parameters[1])) {
                if (parameters[1].startsWith("http://") || parameters[1].startsWith("https://")) {
                    pendingReason = parameters[1];
                }
            }
        }
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Values not supplied to init fall back to manifest meta-data. Without an app id the SDK
        // is not started and initState is set to failed.
        if (TextUtils.isEmpty(appId)) {
            appId = AndroidUtil.getMetaValue(activity, "ninegame_app_id");
        }
        if (TextUtils.isEmpty(pendingReason)) {
            pendingReason = AndroidUtil.getMetaValue(activity, "ninegame_notify_url");
        }
        if (TextUtils.isEmpty(appId)) {
            initState = PurchaseInitState.InitedFail;
        } else {
            try {
                Intent intent = new Intent();
                intent.putExtra("app_id", appId);

                // Initialisation finishes in one of these callbacks, and each one sets initState
                // and notifies the listener.
                SDKCore.initSDK(activity, intent, new SDKCallbackListener() {
                    // 初始化成功
                    // 初始化结果在 onSuccessful（）回调中返回
                    @Override
                    public void onSuccessful(int i, Response response) {
                        initState = PurchaseInitState.InitedSuccess;
                        listener.initComplete(platform, initState);
                    }

                    // 初始化失败
                    // 初始化结果在 onErrorResponse（）回调中返回
                    @Override
                    public void onErrorResponse(SDKError error) {
                        initState = PurchaseInitState.InitedFail;
                        listener.initComplete(platform, initState);
                    }
                });

                // getIdentifier returns 0 when the host app has no app_name string, and then the
                // default name is kept.
                int id = activity.getResources().getIdentifier("app_name", "string", activity.getPackageName());
                if (id != 0) {
                    appName = activity.getString(id);
                }
            } catch (SDKError e) {
                e.printStackTrace();
                // A synchronous SDKError from initSDK is reported as an init failure the same way.
                initState = PurchaseInitState.InitedFail;
                listener.initComplete(platform, initState);
            }
        }
    }

    private SDKCallbackListener callbackListener = new SDKCallbackListener() {

        // 支付失败回调，每次支付只上报一次
        @Override
        public void onErrorResponse(SDKError sdkError) {
            if (callbackPending) {
                callbackPending = false;
                PurchaseResult result = createResult(PurchaseState.Fail, productId, orderId);
                result.setCode(String.valueOf(sdkError.getCode()));
                result.setReason(sdkError.getMessage());
                listener.payComplete(result);
            }
        }

        @Override
        public void onSuccessful(int i, Response response) {
            //  充值类型
            if (response.getType() == 101) {
                // The message is forced to "00" before it is copied into the result's reason, and
                // the SDK's data becomes the result data.
                response.setMessage("00");
                PurchaseResult result = createResult(PurchaseState.Success, productId, orderId, response.getData());
                result.setReason(response.getMessage());
                listener.payComplete(result);
            }
        }
    };
}
