/*
 * Adapts BasePurchase to LeGameSDK, where paying needs a logged-in user. initWrapper sets up the
 * SDK once and makes a fresh LePayInfo with fixed expiry and currency and a required notify URL.
 * startPurchase fills the order into that LePayInfo and either pays at once or logs in first;
 * loginCallback copies the token and user id into it and then calls doPay. payCallback maps the
 * SDK's string result to a PurchaseResult, and the lifecycle hooks forward resume, pause, destroy
 * and exit to the SDK when it exists.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;
import android.text.TextUtils;

import com.le.accountoauth.utils.LeUserInfo;
import com.le.legamesdk.LeGameSDK;
import com.letv.lepaysdk.smart.LePayInfo;
import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.R;
import com.branozo.onesdk.utils.AndroidUtil;

public class LetvPurchase extends BasePurchase {
    LetvPurchase(Activity activity, PurchaseListener listener) {
        super(activity, listener);
        platform = PlatformEnum.Letv;
    }

    private LeGameSDK sdk = null;
    /**
     * True while an SDK exit dialog is open, so repeated canExit calls do not open another; either
     * exit callback clears it.
     */
    private boolean exiting = false;
    /**
     * After a successful login this object keeps the access token and user id, so later purchases
     * skip login until initWrapper replaces it.
     */
    private LePayInfo payInfo = null;

    private LeGameSDK.LoginCallback loginCallback = new LeGameSDK.LoginCallback() {
        public void onLoginSuccess(final LeUserInfo info) {
            // 登录完成，开始支付
            payInfo.setLetv_user_access_token(info.getAccessToken());
            payInfo.setLetv_user_id(info.getUserId());
            sdk.doPay(activity, payInfo, payCallback);
        }

        public void onLoginFailure(int code, String msg) {
            PurchaseResult result = createResult(PurchaseState.Fail, productId, orderId);
            result.setCode(String.valueOf(code));
            result.setReason(activity.getString(R.string.onesdk_error_login_fail));
            listener.payComplete(result);
        }

        // A cancelled login is reported as Fail, not Cancel, with no code or reason set.
        public void onLoginCancel() {
            // 用户取消登录
            PurchaseResult result = createResult(PurchaseState.Fail, productId, orderId);
            listener.payComplete(result);
        }
    };

    private LeGameSDK.PayCallback payCallback = new LeGameSDK.PayCallback() {

        public void onPayResult(String code, String msg) {
            PurchaseResult result = createResult(PurchaseState.Fail, productId, orderId);
            result.setReason(msg);
            // Only the exact strings SUCCESS and CANCEL are recognised; any other code stays Fail,
            // with the SDK message as the reason.
            if (code.equals("SUCCESS")) {
                // 支付成功
                reportDefaultPurchase();
                result.setState(PurchaseState.Success);
            } else if (code.equals("CANCEL")) {
                // 支付取消
                result.setState(PurchaseState.Cancel);
            } else {
                result.setState(PurchaseState.Fail);
            }
            listener.payComplete(result);
        }
    };

    private void initSdk() {
        // The null check makes SDK setup run once, even if initWrapper is called again.
        if (null == sdk) {
            LeGameSDK.init(activity.getApplicationContext());
            sdk = LeGameSDK.getInstance();
            sdk.onCreate(activity, new LeGameSDK.ActionCallBack() {
                @Override
                public void onExitApplication() {

                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != sdk) {
            sdk.onDestory(activity);
        }
    }

    @Override
    protected void startPurchase(String productId, String productName, String price, String orderId, String payType, String payload) {
        // Requires initWrapper first, because payInfo is created there.
        payInfo.setCooperator_order_no(orderId);
        payInfo.setPrice(price);
        payInfo.setProduct_name(productName);
        payInfo.setProduct_desc(productName);
        payInfo.setProduct_id(productId);
        payInfo.setExtro_info(this.payload);

        // Login is needed when either credential is empty. The first purchase after initWrapper
        // always logs in, because the new LePayInfo has neither, and doPay then runs from
        // onLoginSuccess.
        if (TextUtils.isEmpty(payInfo.getLetv_user_access_token()) || TextUtils.isEmpty(payInfo.getLetv_user_id())) {
            sdk.doLogin(activity, loginCallback, false);
        } else {
            sdk.doPay(activity, payInfo, payCallback);
        }
    }

    @Override
    protected void initWrapper(String... args) {
        initSdk();

        // 初始化支付对象
        payInfo = new LePayInfo();

        // 支付有效期
        payInfo.setPay_expire("21600");
        // 币种
        payInfo.setCurrency("RMB");

        if (args.length == 1) {
            if (!TextUtils.isEmpty(args[0])) {
                if (args[0].startsWith("http://") || args[0].startsWith("https://")) {
                    pendingReason = args[0]; // 支持外部设置通知地址
                }
            }
        }

        if (TextUtils.isEmpty(pendingReason)) {
            pendingReason = AndroidUtil.getMetaValue(activity, "letv_notify_url");
        }
        if (TextUtils.isEmpty(pendingReason)) {
            initState = PurchaseInitState.InitedFail;
        } else {
            // 设置支付回调地址
            payInfo.setNotify_url(pendingReason);
            initState = PurchaseInitState.InitedSuccess;
        }

        listener.initComplete(platform, initState);
    }

    @Override
    protected boolean canExit() {
        // Returns false only when the SDK was never created; otherwise it returns true, including
        // while a dialog from an earlier call is still open.
        if (null != sdk) {
            if (!exiting) {
                sdk.onExit(activity, new LeGameSDK.ExitCallback() {
                    @Override
                    public void onSdkExitConfirmed() {
                        exiting = false;
                        AndroidUtil.quit(activity);
                    }

                    @Override
                    public void onSdkExitCanceled() {
                        exiting = false;
                    }
                });
                exiting = true;
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onWrapperResume() {
        super.onWrapperResume();
        if (null != sdk) {
            sdk.onResume(activity);
        }
    }

    @Override
    protected void onWrapperPause() {
        super.onWrapperPause();
        if (null != sdk) {
            sdk.onPause(activity);
        }
    }
}
