/*
 * Runs the Google Play splash screen under Robolectric in two cases, decided by whether the main
 * expansion (.obb) file exists on external storage. Without it, the splash shows its downloader
 * dashboard, binds to ExpansionDownloaderService and asks for write storage; once the user grants
 * that in the settings screen it starts the service, whose licence check fails and shows as the
 * unlicensed status. With the file, the dashboard stays hidden, the splash asks for phone state
 * instead, then starts ControllerActivity and finishes. Binding goes through the shadow
 * application to a service instance the test builds itself.
 */
package com.branozo.jelly;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.branozo.onesdk.TestHost;
import com.mfp.jelly.release.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GoogleSplashActivityTest {
    /**
     * One step of clock time, long enough for posted work and a frame to run while the
     * choreographer is paused.
     */
    private static final Duration FRAME = Duration.ofMillis(20);

    @Test
    public void withoutTheExpansionFileTheDownloadFailsUnlicensed() throws Exception {
        // The characters' animation never ends: frames (and the layout that holds back the queue) run only as time moves on.
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        // The device runs the downloader service the splash binds to.
        ExpansionDownloaderService service = Robolectric.buildService(ExpansionDownloaderService.class).create().get();
        // Binding requests for that component are answered with the binder of the test's own
        // service instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ExpansionDownloaderService.class), service.onBind(null));

        ActivityController<GoogleSplashActivity> controller = Robolectric.buildActivity(GoogleSplashActivity.class).setup();
        GoogleSplashActivity activity = controller.get();
        // Kept to check later that the splash bound again with a new connection.
        ServiceConnection first = shadowOf(app).getBoundServiceConnections().get(0);
        // No expansion file exists here, so the downloader dashboard is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llyt_downloader_dashboard).getVisibility());
        String[] write = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(write, request.requestedPermissions);

        // Denied for good: the splash sends the user to the settings.
        activity.onRequestPermissionsResult(request.requestCode, write, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.setting_alert_title), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(FRAME);
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());

        // Allowed there: back in the splash the download starts, and Google Play refuses the licence.
        shadowOf(app).grantPermissions(write);
        shadowOf(app).clearStartedServices(); // the binding
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ExpansionDownloaderService.class.getName(), started.getComponent().getClassName());
        // The new downloader stub holds the one connection to the service.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        assertNotSame(first, shadowOf(app).getBoundServiceConnections().get(0));
        // startService under Robolectric only records the intent, so the test hands it to the
        // service instance itself.
        service.onStartCommand(started, 0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(FRAME);
        // After a frame the failure is shown as the unlicensed status and the dashboard is hidden.
        assertEquals(activity.getString(R.string.state_failed_unlicensed), ((TextView) activity.findViewById(R.id.tv_status)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.llyt_downloader_dashboard).getVisibility());

        // Leaving ends the characters' animations and the service connection.
        controller.pause().stop().destroy();
        // Destroying the splash unbinds it: no connection remains.
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        assertFalse(((AnimatorSet) TestHost.get(activity, "animatorSet")).isStarted());
        // Six more seconds pass without the animator set starting again, so nothing left queued
        // restarts it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(((AnimatorSet) TestHost.get(activity, "animatorSet")).isStarted());
    }

    @Test
    public void withTheExpansionFileTheSplashHandsOverToTheGame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The file is named main.1.<package>.obb under Android/obb/<package>; the assertion fails
        // if the directory or file already existed, since mkdirs and createNewFile must both
        // return true.
        File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + app.getPackageName() + "/main.1." + app.getPackageName() + ".obb");
        assertTrue(obb.getParentFile().mkdirs() && obb.createNewFile());

        GoogleSplashActivity activity = Robolectric.buildActivity(GoogleSplashActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.llyt_downloader_dashboard).getVisibility());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, request.requestedPermissions);
        shadowOf(app).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // Two seconds of clock time after the grant, the splash has started the game and is
        // finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(ControllerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
