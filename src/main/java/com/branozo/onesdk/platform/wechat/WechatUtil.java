/*
 * Registers the app with WeChat through the OpenSDK and keeps the shared state for later results.
 * The listener and controller are stored first, so they are set even when setup stops early with a
 * log warning because the WeChat classes are absent or the app id is empty.
 */
package com.branozo.onesdk.platform.wechat;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.branozo.onesdk.R;
import com.branozo.onesdk.platform.login.LoginController;
import com.branozo.onesdk.utils.AndroidUtil;
import com.branozo.onesdk.utils.ClassNamesImp;
import com.branozo.onesdk.utils.PlatformClassChecker;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Registers the app with WeChat, with the app id from the "wx_app_id" meta-data, and keeps the
 * listener and login controller for the share and auth results.
 */
public class WechatUtil {
    private static final String TAG = "WechatUtil";
    private static WechatListener wechatListener = null;
    private static LoginController loginController = null;
    private static IWXAPI api = null;

    public static void regToWx(Activity activity, WechatListener listener, LoginController controller) {
        wechatListener = listener;
        loginController = controller;
        if (!PlatformClassChecker.classExists(ClassNamesImp.WechatApiClassName)) {
            Log.w(TAG, activity.getString(R.string.onesdk_wechat_unloaded));
            return;
        }
        String appId = AndroidUtil.getMetaValue(activity, "wx_app_id");
        if (TextUtils.isEmpty(appId)) {
            Log.w(TAG, activity.getString(R.string.onesdk_wechat_app_id_unconfigured));
            return;
        }
        // The third argument asks the SDK to check the app signature.
        api = WXAPIFactory.createWXAPI(activity, appId, true);
        if (!api.registerApp(appId)) {
            // A failed registration leaves api null, the same as when setup never reached this
            // point.
            api = null;
            Log.w(TAG, activity.getString(R.string.onesdk_wechat_uninited));
        }
    }
}
