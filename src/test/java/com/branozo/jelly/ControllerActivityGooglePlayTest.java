/*
 * Under the Google Play build runner, whose package name is com.jellyblast.cmcm, checks that a
 * login with an empty argument reaches the game as a failed loginAction whose originalData names
 * the fb platform with result "0", and that an AppsFlyer id is already set once the game screen
 * exists.
 */
package com.branozo.jelly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.branozo.client.jni.DeviceManager;
import com.branozo.host.GooglePlayBuildRunner;
import com.branozo.host.ShadowDeviceManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(GooglePlayBuildRunner.class)
public class ControllerActivityGooglePlayTest {

    @Test
    public void facebookLoginAttemptReachesTheGameAsLoginAction() throws Exception {
        ControllerActivity game = Robolectric.buildActivity(ControllerActivity.class).setup().get();
        assertEquals("com.jellyblast.cmcm", game.getPackageName());
        // Cleared after the screen is built, so last("loginAction") can only be the one from this
        // login.
        ShadowDeviceManager.received.clear();

        ControllerActivity.login("");
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject login = new JSONObject(ShadowDeviceManager.last("loginAction"));
        assertFalse(login.getBoolean("result"));
        JSONObject original = new JSONObject(login.getString("originalData"));
        assertEquals("fb", original.getString("platform"));
        assertEquals("0", original.getString("result"));
        // AppsFlyer was started with the game screen too.
        assertFalse(DeviceManager.getAppsFlyerUID().isEmpty());
    }
}
