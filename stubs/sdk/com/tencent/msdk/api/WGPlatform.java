// Stand-in for the Tencent MSDK: no login record, every sign-in is cancelled (flag 1001), queries and shares answer "not signed in".
package com.tencent.msdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.remote.api.RelationRet;

import java.util.function.Consumer;

public class WGPlatform {
    private static WGPlatformObserver observer;

    public static void Initialized(Activity activity, MsdkBaseInfo info) {
    }

    public static void WGSetObserver(WGPlatformObserver o) {
        observer = o;
    }

    public static void WGSetPermission(int permission) {
    }

    public static boolean IsDifferentActivity(Activity activity) {
        return false;
    }

    public static boolean wakeUpFromHall(Intent intent) {
        return false;
    }

    public static void handleCallback(Intent intent) {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static String WGGetChannelId() {
        return "";
    }

    /** Nobody has signed in: the record's flag is left non-zero. */
    public static int WGGetLoginRecord(LoginRet ret) {
        // Always reports that no one has signed in, whatever happened before; the real MSDK fills
        // the record from the tokens saved by the last sign-in.
        ret.flag = -1;
        ret.platform = EPlatform.ePlatform_None.val();
        return ret.platform;
    }

    /**
     * Always false, whereas the real MSDK checks whether the WeChat or QQ app is installed on the
     * device.
     */
    public static boolean WGIsPlatformInstalled(EPlatform platform) {
        return false;
    }

    public static void WGLogin(EPlatform platform) {
        post(o -> o.OnLoginNotify(new LoginRet(platform.val(), 1001, "user cancelled")));
    }

    public static void WGQrCodeLogin(EPlatform platform) {
        WGLogin(platform);
    }

    public static boolean WGLogout() {
        return true;
    }

    public static boolean WGSwitchUser(boolean toNewUser) {
        return false;
    }

    public static void WGQueryQQMyInfo() {
        notRelated();
    }

    public static void WGQueryWXMyInfo() {
        notRelated();
    }

    public static void WGQueryQQGameFriendsInfo() {
        notRelated();
    }

    public static void WGQueryWXGameFriendsInfo() {
        notRelated();
    }

    public static void WGSendToWeixin(String title, String desc, String mediaTagName, byte[] thumb, int thumbLength,
                                      String extInfo) {
        notShared(EPlatform.ePlatform_Weixin);
    }

    public static void WGSendToWeixinWithPhotoPath(eWechatScene scene, String mediaTagName, String imgPath,
                                                   String messageExt, String messageAction) {
        notShared(EPlatform.ePlatform_Weixin);
    }

    public static void WGSendToQQ(eQQScene scene, String title, String summary, String targetUrl, String imgUrl,
                                  int imgUrlLen) {
        notShared(EPlatform.ePlatform_QQ);
    }

    public static void WGSendToQQWithPhoto(eQQScene scene, String imgFilePath) {
        notShared(EPlatform.ePlatform_QQ);
    }

    public static void onRestart() {
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void onStop() {
    }

    public static void onDestory(Activity activity) {
    }

    private static void notRelated() {
        post(o -> o.OnRelationNotify(new RelationRet(-1, "not signed in")));
    }

    private static void notShared(EPlatform platform) {
        post(o -> o.OnShareNotify(new ShareRet(platform.val(), -1, "not signed in")));
    }

    private static void post(Consumer<WGPlatformObserver> call) {
        WGPlatformObserver o = observer;
        if (o != null) {
            new Handler(Looper.getMainLooper()).post(() -> call.accept(o));
        }
    }
}
