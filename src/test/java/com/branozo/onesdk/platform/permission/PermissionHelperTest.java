/*
 * Drives PermissionHelper under Robolectric: a request reaches the shadowed activity, the test
 * feeds back the system's grant results, presses the dialogs the helper opens, and checks the
 * codes and texts the helper sends to its callback. Each test gets a fresh activity and helper
 * from setUp. The callback appends "code:tips" strings to results, and the assertions compare that
 * list. A dialog must be the latest one shown before click can press it, and a return from the
 * settings screen is fed in through onActivityResult.
 */
package com.branozo.onesdk.platform.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.branozo.onesdk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {
    private Activity activity;
    private PermissionHelper helper;
    /**
     * Holds each callback as "code:tips" in call order; JUnit builds a new instance per test, so
     * every test starts with an empty list.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        helper = new PermissionHelper(activity, (code, tips) -> results.add(code + ":" + tips));
    }

    /**
     * Fails unless the latest dialog is still showing, so pressing a dismissed dialog breaks the
     * test. Idling the main looper runs the work the button posts, such as the next dialog or the
     * started activity, before the caller checks for it.
     */
    private void click(int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Asks for the camera; the system prompt is denied without a rationale, as after "don't ask again". */
    private void deniedForGood() {
        helper.requestPermission(new ArrayList<>(Arrays.asList(Manifest.permission.CAMERA)));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The helper asks with request code 1224, so every answer fed back below uses the same
        // code.
        assertEquals(1224, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(request.requestedPermissions));
        // No rationale is set for the camera, so this denial takes the settings path and opens the
        // alert checked below.
        helper.onRequestPermissionsResult(1224, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
    }

    @Test
    public void aFirstRequestAsksTheSystemAndADenialForGoodGoesThroughSettings() {
        deniedForGood();
        assertTrue(helper.getIsAlertDialogOn());
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .contains(activity.getString(R.string.permission_alert_msg_content_camera)));
        // A second answer while the dialog shows opens no other.
        helper.onRequestPermissionsResult(1224, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        // The dialog count stays at one because the helper opens nothing while its alert flag is
        // on.
        assertEquals(1, ShadowAlertDialog.getShownDialogs().size());
        // The first positive press leads to the settings dialog, and the second starts the
        // application-details screen with request code 50001.
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.setting_alert_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        click(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(50001, settings.requestCode);

        // Coming back from settings without the permission yields "301:" followed by the
        // permission name.
        helper.onActivityResult(50001, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("301:" + Manifest.permission.CAMERA), results);

        // The second round reuses the same path; its report lands at index 1 because the first one
        // is still in results.
        deniedForGood();
        click(DialogInterface.BUTTON_POSITIVE);
        click(DialogInterface.BUTTON_POSITIVE);
        // Granting before the settings result arrives makes the helper report 100 with the granted
        // message.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        helper.onActivityResult(50001, Activity.RESULT_CANCELED, null);
        assertEquals("100:" + activity.getString(R.string.onesdk_permission_on_permissions), results.get(1));
    }

    @Test
    public void withRationaleAsksTheSystemAndRetriesOrCancels() {
        // Both permissions go out in one request, in the order given.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE, true);
        List<String> needed = Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        helper.requestPermission(needed);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1224, request.requestCode);
        assertEquals(needed, Arrays.asList(request.requestedPermissions));

        // Only the phone permission is granted: the retry dialog asks again for the camera alone.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // A rationale for the camera makes its denial offer the retry dialog instead of the
        // settings path.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        helper.onRequestPermissionsResult(1224, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // Nothing is reported while the retry dialog waits for an answer.
        assertTrue(results.isEmpty());
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));

        helper.onRequestPermissionsResult(1224, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        // Pressing the negative button clears the alert flag and reports "200:" with the
        // still-denied camera.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(helper.getIsAlertDialogOn());
        assertEquals(Arrays.asList("200:" + Manifest.permission.CAMERA), results);

        // An empty answer (an interrupted request) reports nothing.
        helper.onRequestPermissionsResult(1224, new String[0], new int[0]);
        assertEquals(1, results.size());
    }
}
