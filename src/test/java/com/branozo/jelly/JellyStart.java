package com.branozo.jelly;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;

/**
 * Starts the app under Robolectric as a device would: the launcher activity from the manifest,
 * a user who allows what the screens ask for, and the activity the splash hands over to. Run with
 * mvn -q test -Dtest=JellyStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class JellyStart {

    @Test
    public void start() throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        // -Djelly.launcher=CLASS starts that activity instead of the manifest's launcher.
        String given = System.getProperty("jelly.launcher");
        Intent launch = given == null ? pm.getLaunchIntentForPackage(packageName) : new Intent(Intent.ACTION_MAIN).setClassName(packageName, given);
        // Google Play puts the app's main expansion file on the device with the app.
        File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + packageName + "/main." + pm.getPackageInfo(packageName, 0).versionCode + "." + packageName + ".obb");
        obb.getParentFile().mkdirs();
        obb.createNewFile();
        System.out.println("launcher: " + launch.getComponent().getClassName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
        Activity splash = controller.get();
        Intent next = null;
        for (int step = 0; step < 20 && next == null; step++) {
            playUser(splash);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            next = shadowOf(splash).getNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                next = null; // the settings screen the user was sent to
            }
        }
        System.out.println(next == null ? "the splash started nothing" : "the splash started: " + next.getComponent().getClassName());
    }

    private static ShadowActivity.PermissionsRequest answered;

    /** Answers what the screen asks: the positive button of a dialog, the system prompt and the settings screen allow. */
    static void playUser(Activity activity) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            System.out.println("  user taps: " + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        }
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        if (request != null && request != answered) {
            answered = request;
            shadow.grantPermissions(request.requestedPermissions);
            System.out.println("user allows: " + String.join(",", request.requestedPermissions));
            int[] granted = new int[request.requestedPermissions.length];
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
        ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
        if (forResult != null) {
            try {
                String[] wanted = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
                shadow.grantPermissions(wanted);
                System.out.println("user allows in " + forResult.intent.getAction());
            } catch (PackageManager.NameNotFoundException e) {
                throw new IllegalStateException(e);
            }
            shadow.receiveResult(forResult.intent, Activity.RESULT_OK, null);
        }
    }
}
