/*
 * Adapts the login platform to Tencent YSDK and its self-update SDK. login maps a platform string
 * to an ePlatform and calls YSDKApi.login. Results arrive through userListener, which routes them
 * to handleLoginRet; on success, queryUserInfo leads to relationListener, which reports the first
 * person's profile as JSON. Wake-up notifications either log in again, show an account-switch
 * dialog, or log out. The update flow needs checkUpdate first: it builds the progress dialog and,
 * on the handler, creates the TMSelfUpdateManager, which reports through selfUpdateListener and
 * downloadListener. startUpdate, downloadYYB and onResume then use that manager and dialog.
 */
package com.branozo.onesdk.platform.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tencent.tmselfupdatesdk.ITMSelfUpdateListener;
import com.tencent.tmselfupdatesdk.TMSelfUpdateManager;
import com.tencent.tmselfupdatesdk.YYBDownloadListener;
import com.tencent.tmselfupdatesdk.model.TMSelfUpdateUpdateInfo;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.immersiveicon.ImmersiveIconApi;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import org.json.JSONException;
import org.json.JSONObject;

public class  YsdkPlatform extends LoginPlatform{

    /**
     * openBBS sets this when it has to log in first. The next successful QQ login opens the bbs
     * feature and clears it, and failed logins clear it too.
     */
    private boolean loginRequested = false;
    /**
     * Becomes true once the bbs feature has been opened from a login result; openBBS then opens
     * the feature directly when the last login record is QQ.
     */
    private boolean featureShown = false;
    /**
     * Stays null until the runnable posted by checkUpdate runs; startUpdate and onDestroy do
     * nothing with it before then.
     */
    private TMSelfUpdateManager updateManager = null;
    private UpdateInfo  updateInfo = null;
    private boolean yybInstalled = false;
    /**
     * downloadListener updates this flag; downloadYYB shows the progress dialog only while it is
     * false.
     */
    private boolean downloadFinished = false;
    private ProgressDialog progressDialog = null;


    private ITMSelfUpdateListener selfUpdateListener = new ITMSelfUpdateListener() {
        @Override
        public void onDownloadAppProgressChanged(long receivedataLen, long totalDatalen) {
            Log.e("YsdkPlatform", "onDownloadAppProgressChanged receiveDataLen:" + receivedataLen
                    + ",totalDataLen:" + totalDatalen);
        }

        @Override
        public void onDownloadAppStateChanged(int state, int ErrorCode, String ErrorMsg) {
            Log.e("YsdkPlatform", "onDownloadAppStateChanged state:" + state + ",errorCode:" + ErrorCode
                    + ",errorMsg:" + ErrorMsg);
        }

        @Override
        public void onUpdateInfoReceived(TMSelfUpdateUpdateInfo info) {
            Log.e("YsdkPlatform", "onUpdateInfoReceived");
            // A non-null info with status 1 ends the callback here and leaves updateInfo
            // unchanged.
            if (info != null) {
                if (info.getStatus() == 1) {
                    if (info != null) {
                        return ;
                    }
                }

                switch (info.getUpdateMethod()) {
                    default:
                        break;
                }



            }

            // Each callback replaces updateInfo, which keeps its defaults unless status is 0 and
            // the new APK size is positive.
            updateInfo = new UpdateInfo();
            if (info != null && info.getStatus()
                    == 0
                    && info.getNewApkSize() > 0) {

                String version = "";
                String downloadUrl = info.getUpdateDownloadUrl();
                if (downloadUrl != null && downloadUrl.length() > 0){
                    // The version is the second underscore-separated token when there are at least
                    // three tokens: a_1.2_b.apk gives 1.2, while a_1.2 leaves the version empty.
                    String[] arrays = downloadUrl.split("_");
                    if (arrays.length > 2){
                        version = arrays[1];
                    }
                }

                updateInfo.hasUpdate = true;
                updateInfo.version = version;
                updateInfo.newFeature = info.getNewFeature();
                updateInfo.newApkSize = info.getNewApkSize();
                updateInfo.installed = yybInstalled;
                updateInfo.patchSize = info.getPatchSize();
            }

            // hasUpdate is false whenever info is null, so getPatchSize is never called on null.
            // The size shown is whole megabytes by integer division: a patch of 5,500,000 bytes
            // becomes 5371 KB, then 5, shown as (5M).
            if (updateInfo.hasUpdate && info.getPatchSize() > 0){
                notifyUpdate(yybInstalled, 1000, "(" +  (info.getPatchSize()/1024/1024) + "M)");
            }
        }
    };

    YYBDownloadListener downloadListener = new YYBDownloadListener() {
        @Override
        public void onCheckDownloadYYBState(String url, int state, long receiveDataLen,
                                            long totalDataLen) {
            Log.w("YsdkPlatform", "onCheckDownloadYYBState url:" + url + ",state:" + state + ",receiveDataLen:"
                    + receiveDataLen + ",totalDataLen:" + totalDataLen);

            // Only states 4 and 6 change downloadFinished; other states leave it as it was.
            switch (state){
                case 4:
                    downloadFinished = true;
                    break;
                case 6:
                    downloadFinished = false;
                    break;
            }
        }

        @Override
        public void onDownloadYYBProgressChanged(String url, long receiveDataLen, long totalDataLen) {
            Log.w("YsdkPlatform", "onDownloadYYBProgressChanged url:" + url + ",receiveDataLen:"
                    + receiveDataLen + ",totalDataLen:" + totalDataLen);
            // Both values are cast to int before reaching the dialog that checkUpdate created.
            // When the received and total lengths are equal, the download is marked finished and
            // the dialog closes.
            progressDialog.setProgress((int)receiveDataLen);
            progressDialog.setMax((int)totalDataLen);

            if (receiveDataLen == totalDataLen){
                downloadFinished = true;
                progressDialog.dismiss();
            }

        }

        @Override
        public void onDownloadYYBStateChanged(String url, int downloadState, int errCode, String errInfo) {
            Log.w("YsdkPlatform", "onDownloadYYBStateChanged url:" + url + ",state:" + downloadState
                    + ",errorCode:" + errCode + "errorMsg:" + errInfo);
        }
    };

    /**
     * Filled only when an update is available; otherwise every field keeps its Java default.
     */
    private class UpdateInfo{
        public boolean hasUpdate;
        public String version;
        public String newFeature;
        public long newApkSize;
        public long patchSize;
        public boolean installed;
    };


    private UserListener userListener = new UserListener() {
        @Override
        public void OnLoginNotify(UserLoginRet userLoginRet) {
            handleLoginRet(userLoginRet);
        }

        @Override
        public void OnWakeupNotify(WakeupRet wakeupRet) {
            // Flag 3302 is ignored, 3303 asks the user about switching accounts, and 3301 logs in
            // again on the wake-up platform. Any other flag logs out.
            if (3302 == wakeupRet.flag) {
            } else if (wakeupRet.flag == 3303) {
                showSwitchAccountDialog(wakeupRet);
            } else if (wakeupRet.flag == 3301) {
                YSDKApi.login(ePlatform.getEnum(wakeupRet.platform));
            } else {
                YSDKApi.logout();
            }
        }

        @Override
        public void OnRelationNotify(UserRelationRet userRelationRet) {
        }
    };

    private UserRelationListener relationListener = new UserRelationListener(){
        @Override
        public void OnRelationNotify(UserRelationRet userRelationRet) {
                // Only a successful result with at least one person and a non-empty openId is
                // reported, and it is built from the first person. putOpt leaves out keys whose
                // value is null.
                if (userRelationRet.flag == 0 && userRelationRet.persons.size() >= 1){
                    PersonInfo personInfo = userRelationRet.persons.firstElement();
                    if (!TextUtils.isEmpty(personInfo.openId)){
                        try {
                            JSONObject userObject = new JSONObject();
                            userObject.putOpt("id", personInfo.openId);
                            userObject.putOpt("name", personInfo.nickName);
                            userObject.putOpt("icon", personInfo.pictureLarge);
                            userObject.putOpt("original", personInfo.toString());

                            notifyUserInfo(userObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
        }
    };




    protected YsdkPlatform(Activity activity, LoginListener listener) {
        super(activity, listener);
        // The update manager is not created here; that waits for checkUpdate.
        YSDKApi.setUserListener(userListener);
        YSDKApi.setBuglyListener(buglyListener);
    }

    private void showDownloadDialog(Context context){
        // The dialog is built but not shown: downloadYYB shows it, and the download listener
        // updates and dismisses it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("下载中请等待");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCanceledOnTouchOutside(false);
        // Shows the received and total lengths as two integers, the same values that
        // onDownloadYYBProgressChanged sets.
        progressDialog.setProgressNumberFormat("%1d / %2d");
        progressDialog.setButton2("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                updateManager.cancelYYBDownload();
                progressDialog.dismiss();
            }
        });
    }


    private BuglyListener buglyListener = new BuglyListener() {
        @Override
        public byte[] OnCrashExtDataNotify() {

            // No extra crash data or message is attached.
            return new byte[0];
        }

        @Override
        public String OnCrashExtMessageNotify() {
            return null;
        }
    };

    private void handleLoginRet(UserLoginRet ret) {
        switch (ret.flag) {
            case 0:
                // A successful guest login sends no notification at all. For other platforms,
                // success is reported first, then queryUserInfo leads to relationListener, which
                // sends the profile.
                if (ret.platform != ePlatform.Guest.val()){
                    notifyLoginDefault(true, ret.open_id);
                    YSDKApi.queryUserInfo(ePlatform.getEnum(ret.platform), this.relationListener);
                    // Completes a pending openBBS request: after a QQ login started there, the
                    // feature opens now, and later openBBS calls go straight to it.
                    if (ret.platform == ePlatform.QQ.val()
                            && loginRequested != false){
                        ImmersiveIconApi.getInstance().performFeature("bbs");
                        loginRequested = false;
                        featureShown = true;
                    }
                }
                break;
            case 3100:
                YSDKApi.logout();
                YSDKApi.login(ePlatform.getEnum(ret.platform));
                loginRequested = false;
                break;
            case 3101:
                // Shows a toast only; the listener receives no login result for this flag.
                Toast.makeText(activity, "您的账号没有进行实名认证，请实名认证后重试", Toast.LENGTH_SHORT).show();
                loginRequested = false;
                break;
            default:
                // Every other flag reports failure, passing along whatever open_id the result
                // carries.
                notifyLoginDefault(false, ret.open_id);
                loginRequested = false;
                break;
        }
    }

    private void showSwitchAccountDialog(final WakeupRet wakeupRet) {
        final String platformStr = wakeupRet.platform == ePlatform.WX.val() ? "微信" : "手Q";
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("此" + platformStr + "帐号与当前游戏登录的qq帐号不一致，是否切换帐号?");
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // This button only calls switchUser(false), falling back to logout when that
                // returns false; no listener notification is sent.
                if (!YSDKApi.switchUser(false)) {
                    YSDKApi.logout();
                }
            }
        });

        builder.setNeutralButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reports failure first, logs out, then logs in again on the wake-up platform.
                // WeChat login starts only when its client is installed; otherwise a toast is
                // shown and no login starts.
                notifyLoginDefault(false, "");
                YSDKApi.logout();
                if (wakeupRet.platform == ePlatform.QQ.val()) {
                    YSDKApi.login(ePlatform.QQ);
                } else if (wakeupRet.platform == ePlatform.WX.val()) {
                    if (!YSDKApi.isPlatformInstalled(ePlatform.WX)) {
                        Toast.makeText(activity, "请先安装微信客户端！", Toast.LENGTH_LONG).show();
                    } else {
                        YSDKApi.login(ePlatform.WX);
                    }
                } else {
                    YSDKApi.login(ePlatform.None);
                }
            }
        });
        builder.show();
    }

    @Override
    protected void login(String platform) {
        // Matching ignores case, so QQ and Wechat also match; null or any other value falls
        // through to ePlatform.None.
        if ("qq".equalsIgnoreCase(platform)) {
            YSDKApi.login(ePlatform.QQ);
        } else if ("wechat".equalsIgnoreCase(platform)) {
            YSDKApi.login(ePlatform.WX);
        } else if ("guest".equalsIgnoreCase(platform)) {
            YSDKApi.login(ePlatform.Guest);
        } else {
            YSDKApi.login(ePlatform.None);
        }
    }

    @Override
    protected void logout() {
        YSDKApi.logout();
    }

    @Override
    protected void onCreate() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any Throwable here, including one from a call made before checkUpdate has created the
        // manager, is only printed.
        try {
            updateManager.onActivityResume();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The manager exists only once an update check has set it up.
        if (updateManager != null) {
            updateManager.destroy();
        }
    }

    @Override
    protected void openBBS(){
        super.openBBS();
        UserLoginRet userRet = new UserLoginRet();
        // getLoginRecord fills userRet and returns a platform value, which is compared with QQ's
        // value below.
        int record = YSDKApi.getLoginRecord(userRet);
        if (record == ePlatform.QQ.val() && featureShown) {
            ImmersiveIconApi.getInstance().performFeature("bbs");
        } else {
            // Otherwise the feature waits for login: loginRequested makes handleLoginRet open it
            // once the QQ login succeeds.
            YSDKApi.login(ePlatform.QQ);
            loginRequested = true;
        }
    }

    // 只有安装状态为0时视为已安装
    private boolean isYybInstalled(){
        boolean installed = true;
        // The value stays at -1 if the check throws, so the default branch reports not installed.
        int checkInstallState = -1;
        try {
            checkInstallState = updateManager.checkYYBInstallState();
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (checkInstallState) {
            case 1:
                installed = false;
                break;
            case 2:
                installed = false;
                break;
            case 0:
                installed = true;
                break;
            default:
                installed = false;
                break;
        }

        return installed;
    }

    @Override
    protected void  startUpdate(){
        super.startUpdate();
        // Does nothing until checkUpdate's runnable has created the manager. When YYB is not
        // installed, the listener is told with code 1001, and checkYYBDownloaded reports through
        // onCheckDownloadYYBState, which sets downloadFinished.
        if (updateManager != null){
             yybInstalled = isYybInstalled();
             if (! yybInstalled ){
                 notifyUpdate(yybInstalled, 1001, "");
                 updateManager.checkYYBDownloaded();
             }else{
                 updateManager.startSelfUpdate(true);
             }
        }
    }

    @Override
    public void downloadYYB(){
        updateManager.startPreDownloadYYB(true);
        // The dialog is skipped when the listener has already reported the download finished.
        if (!downloadFinished){
            progressDialog.show();
        }
    }


    @Override
    protected void checkUpdate(){
        super.checkUpdate();
        // The dialog is built synchronously, but the manager is created later on the handler, so
        // updateManager stays null until that runnable runs.
        showDownloadDialog(activity);
        handler.post(new Runnable() {
            @Override
            public void run() {
                updateManager = TMSelfUpdateManager.getInstance();
                Bundle bundle = new Bundle();
                updateManager.init(activity.getApplicationContext(),"YOUR_APP_ID",selfUpdateListener,downloadListener, bundle);
                // Recorded before checkSelfUpdate so that onUpdateInfoReceived can store and
                // report it.
                yybInstalled = isYybInstalled();
                updateManager.checkSelfUpdate();
            }
        }) ;
        return;
    }
}
