// Stand-in for the LeTV game SDK: sign-in is cancelled, payments come back "CANCEL", the exit prompt confirms.
package com.le.legamesdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.le.accountoauth.utils.LeUserInfo;
import com.letv.lepaysdk.smart.LePayInfo;

public class LeGameSDK {
    public interface ActionCallBack {
        void onExitApplication();
    }

    public interface LoginCallback {
        void onLoginSuccess(LeUserInfo info);

        void onLoginFailure(int code, String msg);

        void onLoginCancel();
    }

    public interface PayCallback {
        void onPayResult(String code, String msg);
    }

    public interface ExitCallback {
        void onSdkExitConfirmed();

        void onSdkExitCanceled();
    }

    private static final LeGameSDK INSTANCE = new LeGameSDK();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static void init(Context context) {
    }

    public static LeGameSDK getInstance() {
        return INSTANCE;
    }

    public void onCreate(Activity activity, ActionCallBack callBack) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestory(Activity activity) {
    }

    public void doLogin(Activity activity, LoginCallback callback, boolean silent) {
        main.post(callback::onLoginCancel);
    }

    public void doPay(Activity activity, LePayInfo info, PayCallback callback) {
        main.post(() -> callback.onPayResult("CANCEL", "user cancelled"));
    }

    public void onExit(Activity activity, ExitCallback callback) {
        main.post(callback::onSdkExitConfirmed);
    }
}
