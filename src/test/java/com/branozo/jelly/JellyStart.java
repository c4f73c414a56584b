package com.branozo.jelly;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.branozo.host.HostServers;
import com.branozo.host.ShadowDeviceManager;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

/**
 * Starts the app under Robolectric as a device would: the launcher activity from the manifest,
 * a user who allows what the screens ask for, and the activity the splash hands over to; then it
 * plays the game's calls from a file (-Djelly.calls=FILE, one JSON array a line, default
 * jelly-calls.txt) and prints what each returned, every message the game received, and every screen it
 * opened and toast it showed. -Djelly.sdks and -Djelly.sim make the device a channel build's (see the
 * host's ShadowDeviceManager and ShadowSimCard). Run with
 * mvn -q test -Dtest=JellyStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class JellyStart {

    @Test
    public void start() throws Exception {
        HostServers.startBiServer();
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
        if (next == null) {
            return;
        }
        Activity game = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        playUser(game);
        settle();
        report();
        String calls = System.getProperty("jelly.calls");
        try (BufferedReader reader = calls == null
                ? new BufferedReader(new InputStreamReader(JellyStart.class.getResourceAsStream("/jelly-calls.txt"), StandardCharsets.UTF_8))
                : Files.newBufferedReader(Paths.get(calls), StandardCharsets.UTF_8)) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (!line.trim().isEmpty()) {
                    call(new JSONArray(line));
                    playUser(game);
                    settle();
                    report();
                }
            }
        }
    }

    /** Calls one static method of the game's bridge, such as ["DeviceManager.getMCC"], with string arguments. */
    static void call(JSONArray line) throws Exception {
        String[] name = line.getString(0).split("\\.");
        Class<?> bridge = Class.forName("ControllerActivity".equals(name[0]) ? "com.branozo.jelly.ControllerActivity" : "com.branozo.client.jni.DeviceManager");
        Object[] args = new Object[line.length() - 1];
        Class<?>[] types = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            args[i] = line.getString(i + 1);
            types[i] = String.class;
        }
        Method method = bridge.getMethod(name[1], types);
        System.out.println("call " + line);
        Object result = method.invoke(null, args);
        if (method.getReturnType() != void.class) {
            System.out.println("  returned: " + result);
        }
    }

    /** Runs the main looper until the game has heard nothing new for a while, so network answers arrive. */
    static void settle() throws InterruptedException {
        int heard = -1;
        for (int quiet = 0; quiet < 10; quiet++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            if (ShadowDeviceManager.received.size() != heard) {
                heard = ShadowDeviceManager.received.size();
                quiet = 0;
            }
        }
    }

    private static int toastsSeen;

    /** Prints every screen the game opened and every toast it showed since the last report. */
    static void report() throws Exception {
        ShadowApplication device = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent opened = device.getNextStartedActivity(); opened != null; opened = device.getNextStartedActivity()) {
            System.out.println("game opened: " + opened.getAction() + " " + opened.getData() + " " + opened.getComponent());
        }
        List<Toast> toasts = device.getShownToasts();
        Field text = ShadowToast.class.getDeclaredField("text");
        text.setAccessible(true);
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            System.out.println("toast: " + text.get(shadowOf(toasts.get(toastsSeen))));
        }
    }

    private static ShadowActivity.PermissionsRequest answered;

    /** Answers what the screen asks: the positive (or confirm) button of a dialog, the system prompt and the settings screen allow. */
    static void playUser(Activity activity) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            Button yes = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            if (yes.getVisibility() != View.VISIBLE) {
                // A dialog of the app's own layout: its confirm button.
                yes = dialog.findViewById(activity.getResources().getIdentifier("btn_confirm", "id", activity.getPackageName()));
            }
            System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
            System.out.println("  user taps: " + yes.getText());
            yes.performClick();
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
        if (forResult != null && Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(forResult.intent.getAction())) {
            try {
                String[] wanted = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
                shadow.grantPermissions(wanted);
                System.out.println("user allows in the settings screen");
            } catch (PackageManager.NameNotFoundException e) {
                throw new IllegalStateException(e);
            }
            shadow.receiveResult(forResult.intent, Activity.RESULT_OK, null);
        }
    }
}
