/*
 * Tests FacebookPlatformManager's login, profile, share, invite and fan-page paths under
 * Robolectric, set up in @Before as the game screen does. The singleton is cleared by reflection,
 * a fresh manager is bound to a new activity, and a LoginListener records what the game hears. The
 * tests fetch private callbacks and the profile tracker by reflection and fire them directly. They
 * idle the main looper wherever the manager posts work there, and read game-facing share and
 * invite messages from ShadowDeviceManager's record.
 */
package com.branozo.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.branozo.host.ShadowDeviceManager;
import com.branozo.onesdk.platform.login.LoginListener;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.widget.AppInviteDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacebookPlatformManagerTest {
    /**
     * Each onLogin and onGetUserInfo call, as one line of text, in order; the other listener
     * callbacks record nothing.
     */
    private final List<String> heard = new ArrayList<>();
    private Activity activity;
    private FacebookPlatformManager fb;

    /**
     * Reads a private field of owner as declared on type, with owner null for static fields. The
     * cast is unchecked, so a wrong T fails only where the value is used.
     */
    @SuppressWarnings("unchecked")
    private static <T> T field(Class<?> type, Object owner, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    @Before
    public void startAsTheGameScreenDoes() throws Exception {
        Field instance = FacebookPlatformManager.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        // Clearing the static _instance makes getInstance build a new manager for each test, so no
        // listener or tracker carries over.
        instance.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        fb = FacebookPlatformManager.getInstance();
        fb.onCreate(activity);
        fb.setLoginListener(new LoginListener() {
            public void onLogin(boolean isSuc, int socialType, String openId, String originalData) {
                heard.add("login " + isSuc + " " + originalData);
            }

            public void onGetUserInfo(String userInfo) {
                heard.add("user " + userInfo);
            }

            public void onGetFriends(String friends) {
            }

            public void onShareResult(String params) {
            }

            public void onUpdate(boolean hasUpdate, int updateType, String updateInfo) {
            }

            public void onExtra(int type) {
            }
        });
    }

    @After
    public void signOut() {
        // The current profile outlives the test instance, so it is cleared after each test to keep
        // one test from starting signed in.
        Profile.setCurrentProfile(null);
    }

    @Test
    public void loginIsCancelledOrFailsAndAProfileArrivingWhileItIsPendingSignsIn() throws Exception {
        // A result of 0 with platform fb is what the game hears for a failed or cancelled login.
        String failed = "login false {\"platform\":\"fb\",\"result\":\"0\"}";
        fb.login();
        // Idling the main looper lets the posted login outcome reach the listener before the
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(failed), heard);

        // The profile arrives while a login is pending: the game hears the user once.
        heard.clear();
        fb.login();
        Profile profile = new Profile("1001", "Jelly Fan", Uri.parse("https://www.facebook.com/1001"));
        ProfileTracker tracker = field(FacebookPlatformManager.class, fb, "_profileTracker");
        Method changed = ProfileTracker.class.getDeclaredMethod("onCurrentProfileChanged", Profile.class, Profile.class);
        changed.setAccessible(true);
        // The same change is fired twice: the first one consumes the pending login, so the second
        // adds nothing and heard ends with one entry.
        changed.invoke(tracker, null, profile);
        changed.invoke(tracker, null, profile);
        assertEquals(1, heard.size());
        // The user JSON carries result 1 and a data object with the profile's id and name.
        JSONObject user = new JSONObject(heard.get(0).substring("user ".length()));
        assertEquals("1", user.getString("result"));
        assertEquals("1001", user.getJSONObject("data").getString("id"));
        assertEquals("Jelly Fan", user.getJSONObject("data").getString("name"));
        assertSame(profile, Profile.getCurrentProfile());

        // Authorization errors: the first one logs out, later ones only fail.
        shadowOf(Looper.getMainLooper()).idle();
        heard.clear();
        // The callback the manager registered with LoginManager is fetched so errors can be
        // delivered directly.
        FacebookCallback<LoginResult> login = field(LoginManager.class, LoginManager.getInstance(), "callback");
        login.onError(new FacebookAuthorizationException("denied"));
        // The first authorization error signs out, leaving no current profile.
        assertNull(Profile.getCurrentProfile());
        Profile.setCurrentProfile(profile);
        // After the profile is restored, a second error leaves it in place; each error still
        // reports the failed login.
        login.onError(new FacebookAuthorizationException("denied"));
        assertSame(profile, Profile.getCurrentProfile());
        assertEquals(List.of(failed, failed), heard);
    }

    @Test
    public void shareAndInviteResultsReachTheGame() throws Exception {
        // received is static and shared across tests, so it is emptied to make the count below
        // start from zero.
        ShadowDeviceManager.received.clear();
        // Inviting goes through the share dialog, which the user cancels.
        fb.inviteFriend("https://jelly.example/invite");
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling the dialog gives the game FALSE under shareState.
        assertEquals("FALSE", ShadowDeviceManager.last("shareState"));
        // A result Facebook does not take while a share is open answers the game at once.
        fb.shareContent("https://jelly.example", "", "", "", "");
        fb.onActivityResult(1, Activity.RESULT_CANCELED, null);
        // The second message is counted before the looper runs, so the manager sends it
        // synchronously rather than posting it.
        assertEquals(2, ShadowDeviceManager.received.size());
        shadowOf(Looper.getMainLooper()).idle();

        FacebookCallback<Sharer.Result> share = field(FacebookPlatformManager.class, fb, "_shareCallback");
        // Firing the stored share callback's success gives TRUE under shareState.
        share.onSuccess(new Sharer.Result("post-1"));
        assertEquals("TRUE", ShadowDeviceManager.last("shareState"));
        FacebookCallback<AppInviteDialog.Result> invite = field(FacebookPlatformManager.class, fb, "_appInviteCallback");
        // Invite results use their own key, invitebleState: TRUE on success and FALSE on cancel.
        invite.onSuccess(new AppInviteDialog.Result(null));
        assertEquals("TRUE", ShadowDeviceManager.last("invitebleState"));
        invite.onCancel();
        assertEquals("FALSE", ShadowDeviceManager.last("invitebleState"));
    }

    @Test
    public void fanPageOpensInTheFacebookAppWhenItIsInstalled() {
        fb.openFacebookFansPage("jellyblast");
        // Without the Facebook app, the page opens as a web URL built from the page name.
        assertEquals("https://www.facebook.com/jellyblast", shadowOf(activity).getNextStartedActivity().getDataString());
        PackageInfo katana = new PackageInfo();
        katana.packageName = "com.facebook.katana";
        shadowOf(activity.getPackageManager()).installPackage(katana);
        fb.openFacebookFansPage("jellyblast");
        assertEquals("fb://page/jellyblast", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
