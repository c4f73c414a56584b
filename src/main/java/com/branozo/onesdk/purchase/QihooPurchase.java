/*
 * Adapts the Matrix game-center payment SDK to the IAPWrapper contract. initWrapper fills a shared
 * Bundle with the user, app name and callback URL; startPurchase adds the order fields to that
 * same Bundle and launches ContainerActivity through Matrix.invokeActivity; payCallback turns the
 * returned JSON into a PurchaseResult for the listener. Each lifecycle hook runs the base
 * implementation first, then forwards to Matrix only on API 14 or higher. canExit uses the same
 * ContainerActivity route with exitCallback to decide whether to quit.
 */
package com.branozo.onesdk.purchase;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.R;
import com.branozo.onesdk.utils.AndroidUtil;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import org.json.JSONException;
import org.json.JSONObject;

public class QihooPurchase extends IAPWrapper {

    /**
     * Shared by initWrapper and startPurchase: the keys set at init stay in it across orders,
     * while each purchase rewrites the same order keys.
     */
    private Bundle params;
    private String appName = "示例应用";
    private String qihooUserId = null;
    private boolean screenOrientation = false;

    QihooPurchase(Activity activity, PurchaseListener listener) {
        super(activity, listener);
        this.platform = PlatformEnum.Qihoo;
        this.params = new Bundle();
    }

    /**
     * True from API 14 up, since HONEYCOMB_MR2 is 13; every Matrix call in this class is gated on
     * it.
     */
    private boolean isSdkSupported() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.isSdkSupported()) {
            Matrix.destroy(activity);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (this.isSdkSupported()) {
            Matrix.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (this.isSdkSupported()) {
            Matrix.onNewIntent(activity, intent);
        }
    }

    private IDispatcherCallback payCallback = new IDispatcherCallback() {
        @Override
        public void onFinished(String resultJson) {
            // Starts as Fail, so any path that never reaches a state assignment, such as a parse
            // error or an unrecognised error_code, reports failure.
            PurchaseResult result =
                    createResult(PurchaseState.Fail, productId, orderId, resultJson);
            try {
                JSONObject resultJsonJb = new JSONObject(resultJson);

                // getInt and getString throw JSONException when a key is missing, which sends
                // control to the catch with the state still Fail.
                int errorCode = resultJsonJb.getInt("error_code");
                String errorMsg = resultJsonJb.getString("error_msg");

                result.setCode(String.valueOf(errorCode));
                result.setReason(errorMsg);

                switch (errorCode) {

                    case 0:
                        reportDefaultPurchase();
                        result.setState(PurchaseState.Success);
                        break;

                    case -1:
                        result.setState(PurchaseState.Cancel);
                        break;


                    case 1:
                        result.setState(PurchaseState.Fail);
                        break;

                    // Code 2 means the order is still in progress; the check below then holds back
                    // the listener call.
                    case 2:
                        result.setState(PurchaseState.Purchasing);
                        break;

                    // Any other code keeps the initial Fail but still carries the code and message
                    // set above.
                    default:
                        break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
                result.setReason(activity.getString(R.string.onesdk_error_json_error));
            }
            // Only a Purchasing result is held back, so every other outcome reaches payComplete
            // exactly once per callback.
            if (!PurchaseState.Purchasing.equals(result.getState())) {
                listener.payComplete(result);
            }
        }
    };

    @Override
    protected void startPurchase(String productId, String productName, String price,
            String orderId, String payType, String payload) {
        // payType decides function_code; any value other than the two listed platforms, including
        // null, gets 1025.
        if (PlatformEnum.Wechat.equals(payType)) {
            this.params.putInt("function_code", 1036);
        } else if (PlatformEnum.Alipay.equals(payType)) {
            this.params.putInt("function_code", 1035);
        } else {
            this.params.putInt("function_code", 1025);
        }
        this.params.putBoolean("screen_orientation", this.screenOrientation);
        // Converts the decimal price string to whole cents by multiplying by 100 and truncating
        // toward zero: "6.5" gives 650 and "1.999" gives 199. A non-numeric price throws
        // NumberFormatException before anything is launched.
        this.params.putString("amount", String.valueOf((int) (Double.valueOf(price) * 100)));
        this.params.putString("product_name", productName);
        this.params.putString("product_id", productId);
        this.params.putString("app_order_id", orderId);
        this.params.putString("app_ext_1", this.payload);
        Intent intent = new Intent(this.activity, ContainerActivity.class);
        intent.putExtras(this.params);
        // On API 13 and below no activity is started, and the listener gets an immediate Fail with
        // an empty raw result.
        if (this.isSdkSupported()) {
            Matrix.invokeActivity(activity, intent, this.payCallback);
        } else {
            PurchaseResult result = this.createResult(PurchaseState.Fail, productId, orderId, "");
            result.setReason("Android OS version should be bigger than 13");
            this.listener.payComplete(result);
        }
    }

    @Override
    protected void setLandscape(boolean isLandscape) {
        super.setLandscape(isLandscape);
        this.screenOrientation = isLandscape;
    }

    @Override
    protected void initWrapper(String... args) {
        String userId = null, userName = null;

        if (args.length >= 1 && !TextUtils.isEmpty(args[0])) {
            if (args[0].startsWith("http://") || args[0].startsWith("https://")) {
                this.pendingReason = args[0];
                if (args.length == 3) {
                    userId = args[1];
                    userName = args[2];
                }
            } else if (args.length == 1) {
                this.qihooUserId = args[0];
                return;
            }
        }

        // Without a URL argument, the callback URL comes from the qihoo_callback_url manifest
        // meta-data; init fails only when both are empty.
        if (TextUtils.isEmpty(this.pendingReason)) {
            this.pendingReason = AndroidUtil.getMetaValue(activity, "qihoo_callback_url");
        }
        if (TextUtils.isEmpty(this.pendingReason)) {
            this.initState = PurchaseInitState.InitedFail;
        } else {
            // A user id stored by an earlier single-argument call is added here.
            if (!TextUtils.isEmpty(this.qihooUserId)) {
                this.params.putString("qihoo_user_id", this.qihooUserId);
            }

            // A missing user value is sent as the literal text "null" rather than being omitted.
            this.params.putString("app_user_name", TextUtils.isEmpty(userName) ? "null" : userName);
            this.params.putString("app_user_id", TextUtils.isEmpty(userId) ? "null" : userId);
            this.params.putString("app_name", this.appName);
            this.params.putString("notify_uri", this.pendingReason);
            this.initState = PurchaseInitState.InitedSuccess;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (this.isSdkSupported()) {
            Matrix.onRestart(activity);
        }
    }

    @Override
    protected void onCreate() {
        // Looks up the app_name string by name at runtime and keeps the default when it resolves
        // to empty; the name reaches params only if this runs before initWrapper.
        int resId = activity.getResources().getIdentifier("app_name", "string",
                activity.getPackageName());
        String appName = activity.getString(resId);
        if (!TextUtils.isEmpty(appName)) {
            this.appName = appName;
        }
    }

    private IDispatcherCallback exitCallback = new IDispatcherCallback() {
        @Override
        public void onFinished(String resultJson) {
            try {
                JSONObject jobj = new JSONObject(resultJson);
                // A missing which defaults to -1, so only an explicit 0 keeps the app running. Any
                // other value quits, and a parse error does neither.
                int which = jobj.optInt("which", -1);
                String label = jobj.optString("label");
                switch (which) {
                    case 0: // 无需继续操作
                        break;
                    default:
                        AndroidUtil.quit(activity);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected boolean canExit() {
        // A separate Bundle, so the exit request carries none of the purchase keys held in params.
        Bundle exitParams = new Bundle(); // 参数
        exitParams.putBoolean("screen_orientation", this.screenOrientation); // 设定横竖屏
        exitParams.putInt("function_code", 2050);
        exitParams.putString("ui_background_pictrue", "");
        Intent intent = new Intent(activity, ContainerActivity.class);
        intent.putExtras(exitParams);
        // Returns true once the exit screen is launched and leaves the quit decision to
        // exitCallback. On older OS versions nothing is shown and false is returned.
        if (this.isSdkSupported()) {
            Matrix.invokeActivity(activity, intent, exitCallback);
            return true;
        }
        return false;
    }

    @Override
    protected void onWrapperResume() {
        super.onWrapperResume();
        if (this.isSdkSupported()) {
            Matrix.onResume(activity);
        }
    }

    @Override
    protected void onWrapperPause() {
        super.onWrapperPause();
        if (this.isSdkSupported()) {
            Matrix.onPause(activity);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (this.isSdkSupported()) {
            Matrix.onStart(activity);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (this.isSdkSupported()) {
            Matrix.onStop(activity);
        }
    }
}
