/*
 * Connects the Tencent MSDK login library (WGPlatform) to LoginPlatform: it forwards the
 * activity's lifecycle and intents to WGPlatform and receives login, wakeup, relation and share
 * results through an inner observer that onCreate registers. A successful login result passes
 * through onLoginResult, which sets the ad SDK's login data, starts the purchase wrapper, calls
 * notifyLogin and then queries the user's own info. That query comes back as a relation result,
 * goes through reportFriends and downloadAvatar, and ends in notifyUserInfo. Wakeup results
 * compare the time since LoginController.startTime against 8000 ms and check wakeupState to decide
 * whether to log in again, show a dialog or keep a pending wakeup. Instance flags such as
 * skipNextLogin, showAuthTip and isMyInfoQuery are set by one callback and read by a later one, so
 * the order of callbacks decides what each result does.
 */
package com.branozo.onesdk.platform.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.R;
import com.branozo.onesdk.platform.wechat.WechatListener;
import com.branozo.onesdk.purchase.PurchaseController;
import com.branozo.onesdk.utils.AndroidUtil;
import com.branozo.onesdk.utils.NetworkVolleyManager;
import com.tencent.msdk.WeGame;
import com.tencent.msdk.api.CardRet;
import com.tencent.msdk.api.LocationRet;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.ShareRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.WGPlatformObserver;
import com.tencent.msdk.api.WakeupRet;
import com.tencent.msdk.api.eQQScene;
import com.tencent.msdk.api.eWechatScene;
import com.tencent.msdk.consts.EPlatform;
import com.tencent.msdk.remote.api.PersonInfo;
import com.tencent.msdk.remote.api.RelationRet;
import com.tencent.singlegame.adsdk.AdSDK;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsdkPlatform extends LoginPlatform {

    /**
     * Replaced by every shareImage or shareLinkContent call, so OnShareNotify reports to the
     * listener of the most recent share, for QQ shares as well as Weixin ones.
     */
    private WechatListener wechatListener;
    /**
     * 1 in landscape and 2 otherwise, as set by onConfigurationChanged; it is read only by
     * AdSDK.init in onCreate, so a later change has no effect.
     */
    private int adMode = 2;

    /**
     * Field initializers run before this body, so a non-empty "game_platform" meta-data value
     * overrides the "monster" default of gameMode. gameMode then selects how a flag-3003 wakeup is
     * handled.
     */
    protected MsdkPlatform(Activity activity, LoginListener listener) {
        super(activity, listener);
        this.activity = activity;
        platformEnum = PlatformEnum.Msdk;
        String mode = AndroidUtil.getMetaValue(this.activity, "game_platform");
        if (!TextUtils.isEmpty(mode)) {
            gameMode = mode;
        }
    }

    /**
     * Reads the stored login record into a fresh LoginRet; a flag other than 0 gives
     * ePlatform_None. reportFriends calls this once for each person.
     */
    public EPlatform currentPlatform() {
        LoginRet loginRet = new LoginRet();
        WGPlatform.WGGetLoginRecord(loginRet);
        if (loginRet.flag == 0) {
            return EPlatform.getEnum(loginRet.platform);
        }
        return EPlatform.ePlatform_None;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Exceptions from the library are logged and not rethrown, so they never reach the host
        // activity.
        try {
            WGPlatform.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            Log.w("MsdkPlatform", "onActivityResult Exception:" + e.toString());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.w("MsdkPlatform", "onNewIntent");
        // onCreate splits the launch intent the same way: handleCallback runs only when
        // wakeUpFromHall returns false.
        final boolean ret = WGPlatform.wakeUpFromHall(intent);

        if (ret) {
            Log.i("MsdkPlatform", "onNewIntent wakeUpFromHall");
        } else {
            Log.i("MsdkPlatform", "onNewIntent !wakeUpFromHall to handleCallback");
            WGPlatform.handleCallback(intent);
        }
    }

    /**
     * Receives WGPlatform notifications after onCreate registers it, and reads and writes the
     * outer class's login state directly.
     */
    private class MsdkObserver implements WGPlatformObserver {
        public void OnLoginNotify(LoginRet loginRet) {
            Log.i("MsdkPlatform", "OnLoginNotify");
            onLoginResult(loginRet);
        }

        @Override
        public void OnWakeupNotify(WakeupRet wakeupRet) {
            Log.i("MsdkPlatform", "OnWakeupNotify:" + wakeupRet.toString() + ":flag:" + wakeupRet.flag + ";desc:" + wakeupRet.desc + ";platform:" + wakeupRet.platform);
            // Every wakeup is stored, successful ones included; the -2 case of onLoginResult
            // checks whether any wakeup arrived.
            lastWakeup = wakeupRet;
            // Flags 0 and 3004 take the final else branch. Every other flag is handled below by
            // its value, and any value not matched there logs the user out.
            if (wakeupRet.flag != 0 && 3004 != wakeupRet.flag) {
                if (3002 == wakeupRet.flag) {
                    // A login that follows from here while already logged in shows no success
                    // toast. skipNextLogin makes the next flag-0 login result only clear that
                    // flag, with no ad setup, purchase init, notifyLogin or own-info query.
                    if (loggedIn) {
                        showAuthTip = false;
                    }
                    if (WeGame.QQPLATID == wakeupRet.platform) {
                        skipNextLogin = true;
                        WGPlatform.WGLogin(EPlatform.ePlatform_QQ);
                    } else if (WeGame.WXPLATID == wakeupRet.platform) {
                        skipNextLogin = true;
                        // Without the Weixin app a QR code login is used; login, the flag-3001
                        // branch and the dialog use the same fallback.
                        if (!WGPlatform.WGIsPlatformInstalled(EPlatform.ePlatform_Weixin)) {
                            WGPlatform.WGQrCodeLogin(EPlatform.ePlatform_Weixin);
                        } else {
                            WGPlatform.WGLogin(EPlatform.ePlatform_Weixin);
                        }
                    } else {
                        notifyLogin(false, wakeupRet.platform, wakeupRet.open_id, wakeupRet.toStringWithExtInfo());
                    }
                } else if (wakeupRet.flag == 3003) {
                    // "monster" always shows the dialog at once. Any gameMode other than "monster"
                    // or "bingo" ignores this flag.
                    if (gameMode.equals("monster")) {
                        showWakeupDialog(wakeupRet);
                    } else if (gameMode.equals("bingo")) {
                        long diff = System.currentTimeMillis() - LoginController.startTime;
                        // Example: a wakeup 5000 ms after startTime is kept in pendingWakeup for
                        // showDiffDialog, and the listener gets MESSAGE_DIFFERENT_ACCOUNT with a
                        // success toast 1500 ms later; at 9000 ms the dialog shows immediately.
                        if (diff < 8000) {
                            pendingWakeup = wakeupRet;
                            notifyExtra(MESSAGE_DIFFERENT_ACCOUNT);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(activity.getResources().getString(R.string.onesdk_login_auth_success));
                                }
                            }, 1500);
                        } else {
                            showWakeupDialog(wakeupRet);
                        }
                    }
                } else if (wakeupRet.flag == 3001) {
                    // In the REGAIN_ACCESS state this flag does nothing. Unlike flag 3002,
                    // skipNextLogin stays unset, so the resulting login result goes through full
                    // handling.
                    if (wakeupState != REGAIN_ACCESS) {
                        if (WeGame.QQPLATID == wakeupRet.platform) {
                            WGPlatform.WGLogin(EPlatform.ePlatform_QQ);
                        } else if (WeGame.WXPLATID == wakeupRet.platform) {
                            if (!WGPlatform.WGIsPlatformInstalled(EPlatform.ePlatform_Weixin)) {
                                WGPlatform.WGQrCodeLogin(EPlatform.ePlatform_Weixin);
                            } else {
                                WGPlatform.WGLogin(EPlatform.ePlatform_Weixin);
                            }
                        } else {
                            notifyLogin(false, wakeupRet.platform, wakeupRet.open_id, wakeupRet.toStringWithExtInfo());
                        }
                    }
                } else {
                    logout();
                }
            } else {
                // Within 8000 ms of startTime the state becomes DIFFERENT_ACCOUNT; later it moves
                // to REGAIN_ACCESS unless it is already there.
                long diff = System.currentTimeMillis() - LoginController.startTime;
                if (diff < 8000) {
                    wakeupState = DIFFERENT_ACCOUNT;
                } else if (wakeupState != REGAIN_ACCESS) {
                    wakeupState = REGAIN_ACCESS;
                }
                // Only a Weixin or QQ wakeup triggers a login here, and only while logged out;
                // other platforms do nothing.
                if (!loggedIn) {
                    if (EPlatform.ePlatform_Weixin.val() == wakeupRet.platform) {
                        WGPlatform.WGLogin(EPlatform.ePlatform_Weixin);
                    } else if (EPlatform.ePlatform_QQ.val() == wakeupRet.platform) {
                        WGPlatform.WGLogin(EPlatform.ePlatform_QQ);
                    } else if (EPlatform.ePlatform_QQHall.val() == wakeupRet.platform) {
                    }
                }
            }
        }

        /**
         * The crash hooks add nothing to crash reports: no extra bytes and a null message.
         */
        @Override
        public byte[] OnCrashExtDataNotify() {
            Log.i("MsdkPlatform", "OnCrashExtDataNotify");
            return new byte[0];
        }

        @Override
        public String OnCrashExtMessageNotify() {
            Log.i("MsdkPlatform", "OnCrashExtMessageNotify");
            return null;
        }

        @Override
        public void OnLocationGotNotify(LocationRet locationRet) {
            Log.i("MsdkPlatform", "OnLocationGotNotify");
        }

        @Override
        public void OnAddWXCardNotify(CardRet cardRet) {
            Log.i("MsdkPlatform", "OnAddWXCardNotify");
        }

        @Override
        public void OnRelationNotify(RelationRet relationRet) {
            Log.i("MsdkPlatform", "OnRelationNotify");
            // The friend-list query and the own-info query both end here; isMyInfoQuery tells
            // reportFriends which of them this result answers.
            reportFriends(relationRet);
        }

        @Override
        public void OnLocationNotify(RelationRet relationRet) {
            Log.i("MsdkPlatform", "OnLocationNotify");
        }

        public void OnShareNotify(ShareRet shareRet) {
            Log.i("MsdkPlatform", "OnShareNotify");
            // Null until the first share call sets a listener.
            if (wechatListener != null) {
                wechatListener.onShareCallback(shareRet.flag, shareRet);
            }
        }

        @Override
        public void OnFeedbackNotify(int i, String s) {
            Log.i("MsdkPlatform", "OnFeedbackNotify");
        }
    }

    private void reportFriends(RelationRet relationRet) {
        // A failed or empty result returns without calling notifyFriends or notifyUserInfo, so the
        // caller gets no answer in that case.
        if (relationRet.flag == 0 && relationRet.persons.size() >= 1) {
            try {
                JSONArray friends = new JSONArray();
                int count = relationRet.persons.size();
                for (int i = 0; i < count; i++) {
                    PersonInfo friend = relationRet.persons.get(i);
                    JSONObject object = new JSONObject();
                    // A person with no openId, such as the user's own record, gets the logged-in
                    // user's openId saved in onLoginResult.
                    object.putOpt("id", TextUtils.isEmpty(friend.openId) ? openId : friend.openId);
                    object.putOpt("platformEnum", currentPlatform().val());
                    // Removes runs of Unicode "other symbol" characters, which include most emoji;
                    // for example "Ann😀" becomes "Ann".
                    object.putOpt("name", friend.nickName.replaceAll("\\p{So}+", ""));
                    String icon = "";
                    // Only http and https URLs are kept; otherwise icon stays empty, and
                    // downloadAvatar then skips the download.
                    if (!TextUtils.isEmpty(friend.pictureLarge) && (friend.pictureLarge.startsWith("http://") || friend.pictureLarge.startsWith("https://"))) {
                        icon = friend.pictureLarge;
                    }

                    object.putOpt("icon", icon);
                    object.putOpt("original", friend.toString());

                    // When queryMyInfo set isMyInfoQuery, only the first person is used, for the
                    // own-info avatar, and the early return skips notifyFriends.
                    if (isMyInfoQuery) {
                        downloadAvatar(icon, object.toString());
                        return;
                    } else {
                        friends.put(object);
                    }
                }
                // Sends a JSON array string of objects with the keys id, platformEnum, name, icon
                // and original.
                notifyFriends(friends.toString());

            } catch (JSONException e) {
                // On a JSON error nothing is notified.
                e.printStackTrace();
            }
        }
    }

    /**
     * Caches the avatar as <filesDir>/tencent/<open_id>.jpg. On every path notifyUserInfo(json) is
     * called once: no icon or no valid login record, a cached file, after a save attempt, or after
     * a download error. Because a cached file is never replaced, a changed picture is not fetched
     * again.
     */
    private void downloadAvatar(final String icon, final String json) {
        LoginRet loginRet = new LoginRet();
        WGPlatform.WGGetLoginRecord(loginRet);

        if (!TextUtils.isEmpty(icon) && loginRet.flag == 0 && !TextUtils.isEmpty(loginRet.open_id)) {
            File dir = new File(activity.getFilesDir().getAbsolutePath() + "/tencent");
            if (!dir.exists()) {
                // Creates one directory level under filesDir. If this fails, the FileOutputStream
                // below throws, and the finally block still notifies.
                dir.mkdir();
            }
            final File avatarFile = new File(dir, loginRet.open_id + ".jpg");
            if (avatarFile.exists()) {
                notifyUserInfo(json);
            } else {
                Response.Listener<Bitmap> listener = new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap response) {
                        saveBitmap(response);
                    }

                    public void saveBitmap(Bitmap bitmap) {
                        try {
                            FileOutputStream out = new FileOutputStream(avatarFile);
                            // JPEG at quality 100, written over the cache file path.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            out.flush();
                            out.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Runs in finally, so the caller gets the user info even when writing
                            // the file fails.
                            notifyUserInfo(json);
                        }
                    }
                };

                Response.ErrorListener errorListener = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        notifyUserInfo(json);
                    }
                };

                // Volley treats max width and height of 0 as no size limit, so the full-size
                // picture is decoded, in RGB_565.
                ImageRequest request = new ImageRequest(icon, listener, 0, 0, ImageView.ScaleType.CENTER_CROP, Bitmap.Config.RGB_565, errorListener);
                NetworkVolleyManager.getInstance(activity).addToRequestQueue(request);
            }
        } else {
            notifyUserInfo(json);
        }
    }

    /**
     * Chooses what to do from the result flag. Only flag 0 sets loggedIn; the failure flags 2002,
     * 3001 and any unmatched flag go through logout(), while -2 clears the state directly.
     */
    public void onLoginResult(LoginRet loginRet) {
        Log.i("MsdkPlatform", "loginResult flag:" + loginRet.flag);
        switch (loginRet.flag) {
            case 0:
                if (skipNextLogin) {
                    // Uses up the skip set by a flag-3002 wakeup, so exactly one successful result
                    // is ignored.
                    skipNextLogin = false;
                } else {
                    // A QQ login passes "0", the QQ app id and 0; any other platform passes "1",
                    // the Weixin app id and 1. Guest login in login() uses "2" and 2.
                    AdSDK.setLoginData(loginRet.platform == WeGame.QQPLATID ? "0" : "1", loginRet.platform == WeGame.QQPLATID ? WeGame.getInstance().qq_appid : WeGame.getInstance().wx_appid, loginRet.open_id, loginRet.platform == WeGame.QQPLATID ? 0 : 1);
                    // The floating and start ads appear only when the state changes from logged
                    // out, not on a repeated success.
                    if (!loggedIn) {
                        AdSDK.showFloatingAdView();
                        AdSDK.showStartAdView();
                    }

                    loggedIn = true;
                    PurchaseController purchaseController = PurchaseController.getInstance();
                    if (purchaseController != null) {
                        // QQ uses token type 2 with the keys "openid" and "kp_actoken"; other
                        // platforms use token type 3 with "hy_gameid" and "wc_actoken". With no
                        // PurchaseController this step is skipped.
                        purchaseController.initPlatformIAPWrapper(platformEnum, loginRet.open_id, loginRet.getTokenByType(loginRet.platform == WeGame.QQPLATID ? 2 : 3),
                                loginRet.platform == WeGame.QQPLATID ? "openid" : "hy_gameid", loginRet.platform == WeGame.QQPLATID ? "kp_actoken" : "wc_actoken", loginRet.pf, loginRet.pf_key);
                    }
                    // Saved before notifyLogin; reportFriends uses it as the fallback friend id.
                    openId = loginRet.open_id;
                    notifyLogin(true, loginRet.platform, loginRet.open_id, loginRetToJson(loginRet));
                    Log.e("MsdkPlatform", "showAuth:" + showAuthTip);
                    // A suppressed toast only lasts for one login: the else branch turns the toast
                    // back on for the next success.
                    if (showAuthTip) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showToast(activity.getResources().getString(R.string.onesdk_login_auth_success));
                            }
                        });
                    } else {
                        showAuthTip = true;
                    }

                    // This leads to OnRelationNotify, then reportFriends with isMyInfoQuery true,
                    // then downloadAvatar, which finally calls notifyUserInfo.
                    queryMyInfo();
                }
                break;
            case 2002:
                // Whatever the state, logout() then sets it to REALTIME_ACCESS.
                if (wakeupState == REGAIN_ACCESS) {
                    wakeupState = REALTIME_ACCESS;
                }
                notifyLogin(false, loginRet.platform, loginRet.open_id, loginRetToJson(loginRet));
                logout();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showToast(activity.getResources().getString(R.string.onesdk_login_auth_fail));
                    }
                });
                break;
            case -2:
                // Example: 3000 ms after startTime the failure is reported as a fresh result built
                // from the platform, 3001 and an empty string, not as the received one. Later it
                // is reported only when network status is -1 or when the user is logged out and
                // has had no wakeup, because && binds tighter than ||.
                long diff = System.currentTimeMillis() - LoginController.startTime;
                if (diff < 8000) {
                    notifyLogin(false, loginRet.platform, loginRet.open_id, loginRetToJson(new LoginRet(loginRet.platform, 3001, "")));
                } else if (AndroidUtil.getNetworkStatus(activity) == -1 || !loggedIn && lastWakeup == null) {
                    notifyLogin(false, loginRet.platform, loginRet.open_id, loginRetToJson(loginRet));
                }
                // This case logs out directly rather than through logout(), so wakeupState keeps
                // its value.
                loggedIn = false;
                WGPlatform.WGLogout();
                notifyExtra(MESSAGE_REGAIN_ACCESS);
                break;
            case 3001:
                // Logs out and retries on the same platform without telling the listener about the
                // failure.
                logout();
                WGPlatform.WGLogin(EPlatform.getEnum(loginRet.platform));
                break;
            default:
                // Any other flag reports the failure, logs out and shows the failure toast.
                notifyLogin(false, loginRet.platform, loginRet.open_id, loginRetToJson(loginRet));
                logout();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showToast(activity.getResources().getString(R.string.onesdk_login_auth_fail));
                    }
                });
                break;
        }
    }

    @Override
    protected void login(String platform) {
        // "guest" is matched ignoring case and starts no MSDK login, only ad data with an empty
        // openid. A string that matches nothing calls WGLogin with ePlatform_None.
        if (PlatformEnum.QQ.equals(platform)) {
            WGPlatform.WGLogin(EPlatform.ePlatform_QQ);
        } else if (PlatformEnum.Wechat.equals(platform)) {
            if (!WGPlatform.WGIsPlatformInstalled(EPlatform.ePlatform_Weixin)) {
                WGPlatform.WGQrCodeLogin(EPlatform.ePlatform_Weixin);
            } else {
                WGPlatform.WGLogin(EPlatform.ePlatform_Weixin);
            }
        } else if ("guest".equalsIgnoreCase(platform)) {
            AdSDK.setLoginData("2", WeGame.getInstance().qq_appid, "", 2);
            AdSDK.showFloatingAdView();
            AdSDK.showStartAdView();
        } else {
            WGPlatform.WGLogin(EPlatform.ePlatform_None);
        }
    }

    @Override
    protected void onConfigurationChanged(boolean land) {
        adMode = land ? 1 : 2;
    }

    @Override
    protected boolean shareImage(int scene, String path, WechatListener listener, boolean toQQ) {
        wechatListener = listener;
        // Weixin takes the scene value through eWechatScene.getEnum; for QQ, scene 1 means QZone
        // and any other value means a session. The result arrives later through OnShareNotify, so
        // the return value is always true.
        if (!toQQ) {
            WGPlatform.WGSendToWeixinWithPhotoPath(eWechatScene.getEnum(scene), "MSG_INVITE", path, "sendImageFile", "WECHAT_SNS_JUMP_APP");
        } else {
            eQQScene shareQQScene = eQQScene.QQScene_Session;
            if (scene == 1) {
                shareQQScene = eQQScene.QQScene_QZone;
            }
            WGPlatform.WGSendToQQWithPhoto(shareQQScene, path);
        }
        return true;
    }

    @Override
    protected boolean shareLinkContent(int scene, String title, String content, String image, String targetUrl, WechatListener listener, boolean toQQ) {
        wechatListener = listener;
        byte[] data = null;
        AssetManager am = activity.getResources().getAssets();
        // The image name is first tried as an asset; if that fails, as a file path. When neither
        // can be read the method returns false before any share call.
        try {
            InputStream is = am.open(image);
            // available() gives the size, and readFully throws EOFException, an IOException, if
            // fewer bytes arrive.
            data = new byte[is.available()];
            new DataInputStream(is).readFully(data);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
            File file = new File(image);
            if (!file.exists()) {
                return false;
            }

            try {
                FileInputStream is = new FileInputStream(file);
                data = new byte[is.available()];
                new DataInputStream(is).readFully(data);
                is.close();
            } catch (IOException ex) {
                ex.printStackTrace();
                return false;
            }
        }

        // The bytes read above are sent only to Weixin; targetUrl is used only for QQ.
        if (!toQQ) {
            WGPlatform.WGSendToWeixin(title, content, "MSG_INVITE", data, data.length, "sendLinkContent");
        } else {
            eQQScene shareQQScene = eQQScene.QQScene_Session;
            if (scene == 1) {
                shareQQScene = eQQScene.QQScene_QZone;
            }
            WGPlatform.WGSendToQQ(shareQQScene, title, content, targetUrl, image, image.length());
        }

        return true;
    }

    @Override
    public void onCreate() {
        // A duplicate game activity finishes before the observer is registered or the ad SDK
        // starts.
        if (WGPlatform.IsDifferentActivity(activity)) {
            Log.d("MsdkPlatform", "Warning!Reduplicate game activity was detected.Activity will finish immediately.");
            activity.finish();
            return;
        }

        // The observer is registered before the launch intent is handed to the library, so any
        // notification coming from that intent finds it in place.
        WGPlatform.WGSetObserver(new MsdkObserver());
        final boolean ret = WGPlatform.wakeUpFromHall(activity.getIntent());
        if (ret) {
            Log.i("MsdkPlatform", "onCreate !wakeUpFromHall");
        } else {
            Log.i("MsdkPlatform", "onCreate !wakeUpFromHall to handleCallback");
            WGPlatform.handleCallback(activity.getIntent());
        }
        // "1.0" stays as the version only when the package lookup fails.
        String version = "1.0";
        try {
            PackageInfo pkgInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            version = pkgInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        AdSDK.init(activity, version, "1", adMode);
    }

    @Override
    protected void onRestart() {
        WGPlatform.onRestart();
    }

    @Override
    protected void onPause() {
        // The ad SDK's pause and resume follow the activity's pause and resume.
        WGPlatform.onPause();
        AdSDK.setPaused();
    }

    @Override
    protected void onResume() {
        WGPlatform.onResume();
        AdSDK.setResumed();
    }

    @Override
    protected void onStop() {
        WGPlatform.onStop();
    }

    @Override
    protected void onDestroy() {
        // Shuts down both libraries that onCreate started.
        WGPlatform.onDestory(activity);
        AdSDK.uninit();
    }

    @Override
    protected void logout() {
        loggedIn = false;
        WGPlatform.WGLogout();
        wakeupState = REALTIME_ACCESS;
        notifyExtra(MESSAGE_REGAIN_ACCESS);
    }

    @Override
    protected void showDiffDialog() {
        super.showDiffDialog();
        showWakeupDialog(pendingWakeup);
        notifyExtra(2001);
    }

    private void showToast(String message) {
        // One Toast is reused, so a new message replaces the text instead of stacking another
        // toast.
        if (toast == null) {
            toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
        }
        toast.show();
    }

    /**
     * Clears isMyInfoQuery so reportFriends builds the whole list. With no valid login record the
     * answer is an empty string.
     */
    @Override
    protected void getFriends() {
        isMyInfoQuery = false;
        LoginRet loginRet = new LoginRet();
        WGPlatform.WGGetLoginRecord(loginRet);
        if (loginRet.flag == 0) {
            // A Weixin record queries Weixin friends and any other valid record queries QQ
            // friends; the answer comes back through OnRelationNotify.
            if (loginRet.platform == WeGame.WXPLATID) {
                WGPlatform.WGQueryWXGameFriendsInfo();
            } else {
                WGPlatform.WGQueryQQGameFriendsInfo();
            }
        } else {
            notifyFriends("");
        }
    }

    @Override
    protected boolean canShare() {
        return true;
    }

    /**
     * Starts true, so a relation result that arrives before any getFriends call is taken as the
     * user's own info.
     */
    private boolean isMyInfoQuery = true;

    /**
     * Null until the first wakeup; the -2 login case reads it.
     */
    private WakeupRet lastWakeup = null;

    /**
     * Cleared by a flag-3002 wakeup while logged in, or by the dialog's keep-account button, to
     * hide one success toast.
     */
    private boolean showAuthTip = true;
    private boolean loggedIn = false;

    private String openId = "";

    private Toast toast = null;
    /**
     * Holds REALTIME_ACCESS, REGAIN_ACCESS or DIFFERENT_ACCOUNT.
     */
    private int wakeupState = REALTIME_ACCESS;
    private boolean skipNextLogin = false;

    /**
     * Static, so it is shared by every instance and outlives the one that stored it.
     */
    private static WakeupRet pendingWakeup;

    private void showWakeupDialog(final WakeupRet wakeupRet) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LoginRet loginRet = new LoginRet();
        WGPlatform.WGGetLoginRecord(loginRet);
        final Resources res = activity.getResources();
        // Example: logged in with Weixin and woken with QQ gives the different-platform title;
        // with no valid record, or the same platform, the title is the different-account one.
        builder.setTitle((loginRet.flag == 0 && loginRet.platform != wakeupRet.platform) ? res.getString(R.string.onesdk_login_diff_platform) : res.getString(R.string.onesdk_login_diff_account));

        String current = "";
        if (loginRet.flag == 0) {
            current = loginRet.platform == EPlatform.ePlatform_Weixin.val() ? res.getString(R.string.onesdk_login_platform_wechat) : res.getString(R.string.onesdk_login_platform_qq);
        }
        String wechatPlatform = res.getString(R.string.onesdk_login_platform_wechat);
        String qqPlatform = res.getString(R.string.onesdk_login_platform_qq);
        // Any platform that is not Weixin is named as QQ. The message takes the wakeup's platform
        // first and then the current one, which is empty with no valid record.
        String last = wakeupRet.platform != EPlatform.ePlatform_Weixin.val() ? qqPlatform : wechatPlatform;
        String message = String.format(res.getString(R.string.onesdk_login_diff_message), last, current);
        builder.setMessage(message);
        // Not cancelable, so the dialog closes only through one of its two buttons.
        builder.setCancelable(false);
        builder.setPositiveButton(res.getString(R.string.onesdk_login_button_cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(
                    DialogInterface dialog,
                    int which) {
                // Keeps the current account and hides the next success toast; if WGSwitchUser
                // returns false the user is logged out.
                showAuthTip = false;
                if (!WGPlatform.WGSwitchUser(false)) {
                    logout();
                }
            }
        });
        builder.setNeutralButton(res.getString(R.string.onesdk_login_button_ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(
                    DialogInterface dialog,
                    int which) {
                // Switches to the wakeup's account. "bingo" first reports a failed login for the
                // wakeup's platform, then logout() resets the state before the new login starts.
                if ("bingo".equals(gameMode)) {
                    notifyLogin(false, wakeupRet.platform, wakeupRet.open_id, loginRetToJson(new LoginRet(wakeupRet.platform, wakeupRet.flag, "")));
                }
                logout();
                if (wakeupRet.platform == EPlatform.ePlatform_QQ.val()) {
                    WGPlatform.WGLogin(EPlatform.ePlatform_QQ);
                } else if (wakeupRet.platform == EPlatform.ePlatform_Weixin.val()) {
                    if (!WGPlatform.WGIsPlatformInstalled(EPlatform.ePlatform_Weixin)) {
                        WGPlatform.WGQrCodeLogin(EPlatform.ePlatform_Weixin);
                    } else {
                        WGPlatform.WGLogin(EPlatform.ePlatform_Weixin);
                    }
                } else {
                    WGPlatform.WGLogin(EPlatform.ePlatform_None);
                }
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Values of wakeupState.
     */
    private static final int REALTIME_ACCESS = -1;
    private static final int REGAIN_ACCESS = 0;
    private static final int DIFFERENT_ACCOUNT = 1;

    /**
     * Codes passed to notifyExtra; showDiffDialog sends 2001 as a literal.
     */
    private static final int MESSAGE_REGAIN_ACCESS = 2002;
    private static final int MESSAGE_DIFFERENT_ACCOUNT = 2000;

    private String gameMode = "monster";

    /**
     * Sets isMyInfoQuery so the next relation result is taken as the user's own info. A platform
     * that is neither WeChat nor QQ sends no query.
     */
    private void queryMyInfo() {
        isMyInfoQuery = true;
        LoginRet loginRet = new LoginRet();
        WGPlatform.WGGetLoginRecord(loginRet);
        if (loginRet.flag == 0) {
            if (loginRet.platform == WeGame.WXPLATID) {
                WGPlatform.WGQueryWXMyInfo();
            } else if (loginRet.platform == WeGame.QQPLATID) {
                WGPlatform.WGQueryQQMyInfo();
            }
        }
    }

    /**
     * If building the JSONObject throws, a string with the same seven keys is built by
     * concatenation instead.
     */
    private String loginRetToJson(LoginRet loginRet) {
        String json;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("open_id", loginRet.open_id);
            jsonObject.put("pf", loginRet.pf);
            jsonObject.put("pf_key", loginRet.pf_key);
            jsonObject.put("user_id", loginRet.user_id);
            jsonObject.put("flag", loginRet.flag);
            jsonObject.put("platform", loginRet.platform);
            jsonObject.put("desc", loginRet.desc);
            json = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            json = "{\"open_id\":" + loginRet.open_id + ",\"pf\":" + loginRet.pf + ",\"pf_key\":" + loginRet.pf_key + ",\"user_id\":" + loginRet.user_id + ",\"flag\":" + loginRet.flag + ",\"platform\":" + loginRet.platform + ",\"desc\":" + loginRet.desc + "}";
        }
        return json;
    }
}
