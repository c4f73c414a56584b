/*
 * Prepares the Tencent QQ API and routes share results to the listener. regToQQ must run first: it
 * stores the listener and controller, then stops with a log warning if the QQ classes are absent
 * or the app id is empty, leaving the instance null. onActivityResult forwards results to the SDK
 * only once the instance exists, and the SDK answers through the single uiListener.
 */
package com.branozo.onesdk.platform.qq;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.branozo.onesdk.R;
import com.branozo.onesdk.platform.login.LoginController;
import com.branozo.onesdk.platform.wechat.WechatListener;
import com.branozo.onesdk.utils.AndroidUtil;
import com.branozo.onesdk.utils.ClassNamesImp;
import com.branozo.onesdk.utils.PlatformClassChecker;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * Creates the QQ instance, with the app id from the "qq_app_id" meta-data, and hands activity
 * results to it once it exists. Share results reach the listener as 0 (done), the QQ error code, or -2
 * (cancelled).
 */
public class QQUtil {
    private static final String TAG = "QQUtil";
    /**
     * Read by every callback of uiListener; regToQQ sets it even when QQ setup then stops early.
     */
    private static WechatListener qqListener = null;
    private static LoginController loginController = null;
    private static Tencent tencent = null;

    /**
     * One listener serves every forwarded result, and each of its three callbacks turns the
     * outcome into a share callback code.
     */
    private static IUiListener uiListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            qqListener.onShareCallback(0, response);
        }

        @Override
        public void onError(UiError error) {
            qqListener.onShareCallback(error.errorCode, error.errorMessage);
        }

        @Override
        public void onCancel() {
            qqListener.onShareCallback(-2, "cancel");
        }
    };

    public static void regToQQ(Activity context, WechatListener listener, LoginController controller) {
        qqListener = listener;
        loginController = controller;
        if (!PlatformClassChecker.classExists(ClassNamesImp.QQApiClassName)) {
            Log.w(TAG, context.getString(R.string.onesdk_qq_unloaded));
            return;
        }
        String appId = AndroidUtil.getMetaValue(context, "qq_app_id");
        if (TextUtils.isEmpty(appId)) {
            Log.w(TAG, context.getString(R.string.onesdk_qq_app_id_unconfigured));
            return;
        }
        tencent = Tencent.createInstance(appId, context.getApplicationContext());
        // A null instance keeps onActivityResult from forwarding anything.
        if (tencent == null) {
            Log.w(TAG, context.getString(R.string.onesdk_qq_uninited));
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Before a successful regToQQ, activity results are dropped here.
        if (tencent != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
        }
    }
}
