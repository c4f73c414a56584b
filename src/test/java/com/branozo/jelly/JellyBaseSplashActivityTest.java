/*
 * Checks the base splash screen's hand-over: once drawn it plays a splash animation of at least
 * two seconds, then starts ControllerActivity if phone state is granted, or asks for it. The
 * denied path is followed through the splash's own dialog to its negative button, a toast that the
 * permission is required, and the splash finishing.
 */
package com.branozo.jelly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class JellyBaseSplashActivityTest {

    @Test
    public void handsOverToTheGameAfterTheTimerWhenPhoneStateIsGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityController<JellyBaseSplashActivity> controller = Robolectric.buildActivity(JellyBaseSplashActivity.class);
        // Taken before create so the elapsed time covers the whole animation.
        long start = SystemClock.uptimeMillis();
        JellyBaseSplashActivity activity = controller.create().start().resume().get();
        // Nothing is started while the screen is only resumed; the timer runs once the screen is
        // made visible.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        controller.visible();
        Intent game = shadowOf(activity).getNextStartedActivity();
        // The hand-over happened no earlier than 2000 ms after start.
        assertTrue(SystemClock.uptimeMillis() - start >= 2000);
        assertEquals(ControllerActivity.class.getName(), game.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // With the permission already held, no dialog was ever shown.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void asksForPhoneStateAfterTimerAndEndsOnCancel() {
        ActivityController<JellyBaseSplashActivity> controller = Robolectric.buildActivity(JellyBaseSplashActivity.class);
        long start = SystemClock.uptimeMillis();
        JellyBaseSplashActivity activity = controller.create().start().resume().get();
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        // Drawing runs the two-second splash animation, whose end asks for the permission.
        controller.visible();
        assertTrue(SystemClock.uptimeMillis() - start >= 2000);
        // The system prompt is denied for good; the splash's dialog then offers the settings.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked[0]);
        // Request code 1224 with a denial makes the splash show its own dialog naming the phone
        // permission.
        activity.onRequestPermissionsResult(1224, asked, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(shadowOf(dialog).getMessage().toString().contains(activity.getString(com.mfp.jelly.release.R.string.permission_alert_msg_title_phone)));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(com.mfp.jelly.release.R.string.must_need_this_permission), ShadowToast.getTextOfLatestToast());
        // Finishing comes only after further clock time; 2100 ms past the toast it has happened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(activity.isFinishing());
    }
}
