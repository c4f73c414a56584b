// Stand-in for the Tencent YSDK: no login record, sign-in is cancelled (flag 1001), user info needs a sign-in, payments are cancelled (4001).
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;

public class YSDKApi {
    private static UserListener userListener;

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static void setBuglyListener(BuglyListener listener) {
    }

    public static void login(ePlatform platform) {
        UserListener l = userListener;
        if (l != null) {
            UserLoginRet ret = new UserLoginRet();
            ret.flag = 1001;
            ret.platform = platform.val();
            ret.msg = "user cancelled";
            new Handler(Looper.getMainLooper()).post(() -> l.OnLoginNotify(ret));
        }
    }

    public static void logout() {
    }

    public static boolean switchUser(boolean useWakeupUser) {
        return false;
    }

    /**
     * Always false in this stub, while YSDK itself reports whether the QQ or WeChat app is
     * installed.
     */
    public static boolean isPlatformInstalled(ePlatform platform) {
        return false;
    }

    /** Nobody has signed in: the record's flag is left non-zero. */
    public static int getLoginRecord(UserLoginRet ret) {
        ret.flag = -1;
        ret.platform = ePlatform.None.val();
        return ret.platform;
    }

    public static void queryUserInfo(ePlatform platform, UserRelationListener listener) {
        UserRelationRet ret = new UserRelationRet();
        ret.flag = -1;
        ret.msg = "not signed in";
        new Handler(Looper.getMainLooper()).post(() -> listener.OnRelationNotify(ret));
    }

    public static void buyGoods(PayBuyGoodsPara para, PayListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.OnPayNotify(new PayRet(1, 4001, -1, "user cancelled")));
    }

    public static void handleIntent(Intent intent) {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static void onCreate(Activity activity) {
    }

    public static void onRestart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }
}
