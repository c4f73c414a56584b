/*
 * Signs in through each login platform while every network request fails as if offline. It then
 * calls the SDK callback the platform handed over, taken by reflection, to check what a successful
 * answer turns into on LoginListener. Callbacks are recorded as colon-joined strings in events,
 * which each test clears before each step it checks. Later parts cover Qihoo's friend list, Ysdk's
 * update and BBS paths and Msdk's wakeup handling.
 */
package com.branozo.onesdk.platform.login;

import static com.branozo.onesdk.TestHost.get;
import static com.branozo.onesdk.TestHost.idle;
import static com.branozo.onesdk.TestHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.branozo.onesdk.R;
import com.branozo.onesdk.TestHost;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.meizu.gameservice.auth.MzAccountInfo;
import com.meizu.gameservice.auth.MzAuthListener;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.sogou.singlegame.sdk.UserInfo;
import com.sogou.singlegame.sdk.listener.LoginCallbackListener;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.msdk.api.WGPlatformObserver;
import com.tencent.msdk.api.WakeupRet;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Each platform signs in on its stand-in and fails; a sign-in succeeds only when the test calls
 * the callback the platform handed to its SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginPlatformsTest {
    private Activity activity;
    /**
     * Each callback becomes "kind:fields"; onShareResult records nothing.
     */
    private final List<String> events = new ArrayList<>();
    private final LoginListener listener = new LoginListener() {
        @Override
        public void onLogin(boolean isSuc, int socialType, String openId, String originalData) {
            events.add("login:" + isSuc + ":" + socialType + ":" + openId);
        }

        @Override
        public void onGetUserInfo(String userInfo) {
            events.add("user:" + userInfo);
        }

        @Override
        public void onGetFriends(String friends) {
            events.add("friends:" + friends);
        }

        @Override
        public void onShareResult(String params) {
        }

        @Override
        public void onUpdate(boolean hasUpdate, int updateType, String updateInfo) {
            events.add("update:" + hasUpdate + ":" + updateType + ":" + updateInfo);
        }

        @Override
        public void onExtra(int type) {
            events.add("extra:" + type);
        }
    };

    @Before
    public void setUp() throws Exception {
        activity = TestHost.activity();
        // Requests fail at once with no connection, so server checks end in failure without
        // reaching any host.
        TestHost.offlineNetwork(activity);
    }

    /**
     * Runs onCreate, then login with "qq", then drains the main looper so posted results arrive
     * before the copy.
     */
    private List<String> login(LoginPlatform platform) {
        events.clear();
        platform.onCreate();
        platform.login("qq");
        idle();
        return new ArrayList<>(events);
    }

    /**
     * A failed sign-in: social type 0 and an empty open id.
     */
    private static final String FAILED = "login:false:0:";

    @Test
    public void meizuSignsInOnlyWithAnAccount() throws Exception {
        MeizuLoginPlatform meizu = new MeizuLoginPlatform(activity, listener);
        assertEquals(List.of(FAILED), login(meizu));
        events.clear();
        MzAuthListener authListener = get(meizu, "authListener");
        // Code 0 with an account signs in; the user info wraps id, name and an empty icon with
        // result 1 and the platform name.
        authListener.onLoginResult(0, new MzAccountInfo("m1", "Mei"), "");
        assertEquals(List.of("login:true:0:m1",
                "user:{\"result\":1,\"data\":{\"id\":\"m1\",\"name\":\"Mei\",\"icon\":\"\"},\"platformName\":\"meizu\"}"), events);
    }

    @Test
    public void sogouSignsInAndOwnsTheExitPrompt() throws Exception {
        SogouLoginPlatform sogou = new SogouLoginPlatform(activity, listener);
        assertEquals(List.of(FAILED), login(sogou));
        events.clear();
        LoginCallbackListener loginListener = get(sogou, "loginListener");
        loginListener.loginSuccess(0, new UserInfo("s1", "Sou"));
        assertEquals("login:true:0:s1", events.get(0));
        assertTrue(events.get(1).contains("\"platformName\":\"sogou\""));
        // The test answers no prompt, yet the activity is finishing once the looper has run.
        assertTrue(sogou.exitGame());
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void huaweiSignsInWithThePlayer() throws Exception {
        HuaweiLoginPlatform huawei = new HuaweiLoginPlatform(activity, listener);
        assertEquals(List.of(FAILED), login(huawei));
        events.clear();
        LoginHandler loginHandler = get(huawei, "loginHandler");
        loginHandler.onResult(0, new GameUserData("h1", "Hua"));
        // ControllerActivity reads a flat id and name from Huawei's user info.
        assertEquals(List.of("login:true:0:h1", "user:{\"id\":\"h1\",\"name\":\"Hua\"}"), events);
    }

    @Test
    public void qihooTokenIsCheckedWithAnUnreachableServer() throws Exception {
        QihooPlatform qihoo = new QihooPlatform(activity, listener);
        assertEquals(List.of(FAILED), login(qihoo));
        events.clear();
        IDispatcherCallback loginCallback = get(qihoo, "loginCallback");
        // A token reply with errno 0 still needs a server check, which fails offline, so the
        // sign-in fails.
        loginCallback.onFinished("{\"errno\":0,\"data\":{\"access_token\":\"t1\"}}");
        // The check answers on another thread, so the looper is polled until an event arrives.
        idleUntil(() -> !events.isEmpty());
        assertEquals(List.of(FAILED), events);

        events.clear();
        qihoo.getFriends();
        idle();
        assertEquals(1, events.size());
        // The friend reply wraps the failed request's own answer, errno -1, as originalData.
        assertTrue(events.get(0), events.get(0).startsWith("friends:{\"originalData\":\"{\\\"errno\\\":-1"));
        assertTrue(events.get(0).endsWith("\"platformName\":\"qihoo\"}"));
    }

    @Test
    public void ysdkSignsInAndOffersTheUpdateThroughYyb() throws Exception {
        // A screen closed before any update check.
        new YsdkPlatform(activity, listener).onDestroy();
        // A second instance does the sign-in; the first only had to close without throwing.
        YsdkPlatform ysdk = new YsdkPlatform(activity, listener);
        assertEquals(List.of(FAILED), login(ysdk));
        events.clear();
        UserListener userListener = get(ysdk, "userListener");
        UserLoginRet ret = new UserLoginRet();
        // Signs in as a QQ user with open id y1.
        ret.platform = ePlatform.QQ.val();
        ret.open_id = "y1";
        userListener.OnLoginNotify(ret);
        idle();
        // The profile query answers "not signed in", so no user info follows.
        assertEquals(List.of("login:true:0:y1"), events);

        // No update is found; starting one without YYB installed asks for YYB.
        events.clear();
        ysdk.checkUpdate();
        idle();
        ysdk.startUpdate();
        // checkUpdate and startUpdate together give one event: no update, type 1001, empty info.
        assertEquals(List.of("update:false:1001:"), events);
        ysdk.downloadYYB();
        // The YYB offer is a dialog, which must be showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // BBS needs a QQ sign-in first.
        events.clear();
        ysdk.openBBS();
        idle();
        // openBBS reports through onLogin, as a failed sign-in.
        assertEquals(List.of(FAILED), events);
    }

    @Test
    public void msdkSignInLogoutAndDeferredAccountDialog() throws Exception {
        // Sets the game_platform meta-data to bingo, which the last part of the test relies on.
        TestHost.meta(activity, "game_platform", "bingo");
        MsdkPlatform msdk = new MsdkPlatform(activity, listener);
        // Msdk's failed sign-in carries social type 2, a null open id and extra 2002, and shows
        // the failure toast.
        assertEquals(List.of("login:false:2:null", "extra:2002"), login(msdk));
        assertEquals(activity.getString(R.string.onesdk_login_auth_fail), ShadowToast.getTextOfLatestToast());

        events.clear();
        msdk.getFriends();
        // Friends come back as an empty string rather than as a failure.
        assertEquals(List.of("friends:"), events);

        events.clear();
        // The observer Msdk registered is read from WGPlatform's static field.
        WGPlatformObserver observer = TestHost.getStatic(WGPlatform.class, "observer");
        // A 3002 wakeup for neither QQ nor WeChat starts no sign-in, so the next one is not swallowed.
        WakeupRet other = new WakeupRet();
        other.flag = 3002;
        other.platform = 5;
        observer.OnWakeupNotify(other);
        LoginRet ret = new LoginRet(2, 0, "");
        ret.open_id = "q1";
        observer.OnLoginNotify(ret);
        idle();
        // The wakeup gives a failed sign-in for platform 5; the later login result still goes
        // through as a success for type 2 with q1.
        assertEquals(List.of("login:false:5:", "login:true:2:q1"), events);
        assertEquals(activity.getString(R.string.onesdk_login_auth_success), ShadowToast.getTextOfLatestToast());

        // In "bingo", another account's wakeup right after start waits for the game to ask.
        events.clear();
        // A new LoginController stands for a fresh start of the game.
        new LoginController(activity, listener);
        WakeupRet wakeup = new WakeupRet();
        wakeup.flag = 3003;
        wakeup.platform = 1;
        observer.OnWakeupNotify(wakeup);
        // The wakeup yields only extra 2000, with no sign-in, while the game has not asked.
        assertEquals(List.of("extra:2000"), events);
        msdk.showDiffDialog();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Asking to show the dialog adds extra 2001.
        assertEquals(List.of("extra:2000", "extra:2001"), events);
    }
}
