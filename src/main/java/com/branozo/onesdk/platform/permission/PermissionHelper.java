/*
 * Runs a runtime permission request for an activity and reports one result code, with a
 * comma-joined list of still-missing permissions, to a listener. requestPermission stores the list
 * and asks the system, and the host activity must forward onRequestPermissionsResult and
 * onActivityResult here. If something is still denied, a dialog explains each missing permission.
 * Its yes button either asks again or, when the system will not prompt any more, leads to a second
 * dialog that opens the app's settings page. Every step re-checks the shared stored list, which is
 * reset to empty after each report, and a flag blocks a second dialog while one is open.
 */
package com.branozo.onesdk.platform.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.branozo.onesdk.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionHelper {

    /**
     * Result codes passed to requestComplete; SUCCESS is sent when nothing in the stored list is
     * missing, including when that list was empty.
     */
    public static final int RESULT_CODE_SUCCESS = 100;
    /**
     * Sent by the negative button of either dialog.
     */
    public static final int RESULT_CODE_USER_CANCEL = 200;
    public static final int RESULT_CODE_FAIL = 300;
    /**
     * Sent when the user comes back from the settings page with some permission still denied.
     */
    public static final int RESULT_CODE_FAIL_SETTING = 301;
    /**
     * Used for every permission check, dialog, string lookup and the settings launch; when it is
     * null, requestPermission reports success without asking.
     */
    private Activity activity = null;

    private RequestPermissionListener listener = null;

    /**
     * The current request's list, set by requestPermission and re-checked at each step;
     * notifyComplete replaces it with an empty list once it reports.
     */
    private List<String> permissions;

    /**
     * Set when a dialog is built and cleared by whichever button is pressed; the dialogs cannot be
     * cancelled, so a button press is the only way to clear it.
     */
    private boolean alertDialogOn = false;

    /**
     * Ends the flow with USER_CANCEL, and the listener still receives the permissions that are
     * missing at that moment.
     */
    private DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener(){
        public void onClick(DialogInterface dialog, int id){

            alertDialogOn = false;

            notifyComplete(RESULT_CODE_USER_CANCEL);
        }
    };

    private DialogInterface.OnClickListener retryListener = new DialogInterface.OnClickListener(){
        public void onClick(DialogInterface dialog, int id){
            alertDialogOn = false;

            // Re-checks the whole stored list, so anything granted in the meantime is not asked
            // for again.
            List<String> permissionList = checkPermission(permissions);

            // requestPermission replaces the stored list with this narrower one, so later reports
            // cover only these; if it is empty, success is reported at once.
            requestPermission(permissionList);
        }
    };

    private DialogInterface.OnClickListener settingDialogListener = new DialogInterface.OnClickListener(){
        public void onClick(DialogInterface dialog, int id){
            alertDialogOn = false;
            // The flag must be cleared first, or showAlertDialog would drop the settings dialog.
            showSettingDialog();
        }
    };

    private DialogInterface.OnClickListener openSettingsListener = new DialogInterface.OnClickListener(){
        public void onClick(DialogInterface dialog, int id){
            alertDialogOn = false;
            // The outcome is reported later by onActivityResult, once the settings page returns.
            openAppSettings();
        }
    };

    public PermissionHelper(Activity activity, RequestPermissionListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * All four strings are found by name at runtime in the host app's package, so the host app
     * must define these string resources.
     */
    private void showSettingDialog() {

        Resources res = activity.getResources();
        String alertTitle = activity.getString(res.getIdentifier("setting_alert_title",
                "string", activity.getPackageName()));
        String alertMsg =   activity.getString(res.getIdentifier("setting_alert_msg",
                "string", activity.getPackageName()));
        String alertYesButton = activity.getString(res.getIdentifier("setting_alert_yes_button",
                "string", activity.getPackageName()));
        String alertNoButton = activity.getString(res.getIdentifier("setting_alert_no_button",
                "string", activity.getPackageName()));

        // Yes opens the settings page and no ends the flow with USER_CANCEL.
        showAlertDialog(alertTitle, alertMsg, alertYesButton, alertNoButton, openSettingsListener, cancelListener);
    }

    /**
     * Recomputes what is missing from the stored list and joins it with commas; for example, if
     * CAMERA and SEND_SMS are missing, the text is
     * "android.permission.CAMERA,android.permission.SEND_SMS". If nothing is missing, the
     * onesdk_permission_on_permissions string is sent instead.
     */
    private void notifyComplete(int code) {
        if (listener != null) {
            List<String> unpermitList = checkPermission(permissions);

            String unpermits = "";
            for (String s : unpermitList) {
                unpermits = unpermits + s + ",";
            }

            if (TextUtils.isEmpty(unpermits)) {
                unpermits = activity.getString(R.string.onesdk_permission_on_permissions);
            }
            else {
                // Drops the comma after the last name.
                unpermits = unpermits.substring(0, unpermits.length() - 1);
            }

            listener.requestComplete(code, unpermits);
        }
        // The reset happens even when there is no listener, which closes the request.
        permissions = new ArrayList<>();
    }

    // ====================================================================

    private void showAlertDialog(
            String title,
            String msg,
            String yesButton,
            String noButton,
            DialogInterface.OnClickListener yesListener,
            DialogInterface.OnClickListener noListener) {

        // A call made while a dialog is open is dropped, so its button actions never run.
        if (!alertDialogOn) {

            alertDialogOn = true;

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(title);
            builder.setMessage(msg);
            builder.setPositiveButton(yesButton, yesListener);

            // The negative button is added only when it has both a label and a handler.
            if (!TextUtils.isEmpty(noButton) && noListener != null)
                builder.setNegativeButton(noButton, noListener);

            // Because the dialog cannot be cancelled, back or an outside tap cannot close it and
            // leave alertDialogOn stuck as true.
            builder.setCancelable(false);
            builder.show();
        }
    }
    // ====================================================================

    private void showPermissionDialog(boolean hasAskNeverAgain, List<String> permissionList) {

        // Each recognised permission adds a title line and a content paragraph, then a blank line.
        // Names not recognised add nothing, so a list of only those gives an empty message.
        Resources res = activity.getResources();

        String alertTitle = activity.getString(res.getIdentifier("permission_alert_title",
                "string", activity.getPackageName()));
        String alertMsg = "";

        // A null or empty list leaves the message empty, but the dialog is still shown.
        if (permissionList != null && permissionList.size() > 0) {

            for (int i = 0; i < permissionList.size(); i++) {
                if (Manifest.permission.READ_PHONE_STATE.equals(permissionList.get(i))) {
                    String s = activity.getString(res.getIdentifier(
                            "permission_alert_msg_title_phone", "string", activity.getPackageName()));
                    alertMsg = alertMsg + s;
                    alertMsg = alertMsg + "\n";

                    s = activity.getString(res.getIdentifier(
                            "permission_alert_msg_content_phone", "string", activity.getPackageName()));
                    alertMsg = alertMsg + s;
                    alertMsg = alertMsg + "\n\n";
                }

                if (Manifest.permission.SEND_SMS.equals(permissionList.get(i))) {

                    String s = activity.getString(res.getIdentifier(
                            "permission_alert_msg_title_sendsms", "string", activity.getPackageName()));
                    alertMsg = alertMsg + s;
                    alertMsg = alertMsg + "\n";

                    s = activity.getString(res.getIdentifier(
                            "permission_alert_msg_content_sendsms", "string", activity.getPackageName()));
                    alertMsg = alertMsg + s;
                    alertMsg = alertMsg + "\n\n";
                }

                // Write and read storage use the same pair of storage strings.
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissionList.get(i))) {

                    String s = activity.getString(res.getIdentifier(
                            "permission_alert_msg_title_storage", "string", activity.getPackageName()));
                    alertMsg = alertMsg + s;
                    alertMsg = alertMsg + "\n";

                    s = activity.getString(res.getIdentifier(
                            "permission_alert_msg_content_storage_wostore", "string", activity.getPackageName()));
                    alertMsg = alertMsg + s;
                    alertMsg = alertMsg + "\n\n";
                }

                // Read and write storage share one explanation, given once.
                if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissionList.get(i))
                        && !permissionList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    String s = activity.getString(res.getIdentifier(
                            "permission_alert_msg_title_storage", "string", activity.getPackageName()));
                    alertMsg = alertMsg + s;
                    alertMsg = alertMsg + "\n";

                    s = activity.getString(res.getIdentifier(
                            "permission_alert_msg_content_storage_wostore", "string", activity.getPackageName()));
                    alertMsg = alertMsg + s;
                    alertMsg = alertMsg + "\n\n";
                }

                if (Manifest.permission.CAMERA.equals(permissionList.get(i))) {

                    String s = activity.getString(res.getIdentifier(
                            "permission_alert_msg_title_camera", "string", activity.getPackageName()));
                    alertMsg = alertMsg + s;
                    alertMsg = alertMsg + "\n";

                    s = activity.getString(res.getIdentifier(
                            "permission_alert_msg_content_camera", "string", activity.getPackageName()));
                    alertMsg = alertMsg + s;
                    alertMsg = alertMsg + "\n\n";
                }
            }
        }

        String alertYesButton = activity.getString(res.getIdentifier("permission_alert_yes_button",
                "string", activity.getPackageName()));
        String alertNoButton = "";

        alertNoButton = alertNoButton + activity.getString(res.getIdentifier("permission_alert_no_button",
                "string", activity.getPackageName()));

        // True means the system will no longer prompt, so yes goes on to the settings dialog;
        // otherwise yes asks the system again.
        if (hasAskNeverAgain) {
            showAlertDialog(alertTitle, alertMsg, alertYesButton, alertNoButton, settingDialogListener, cancelListener);
        } else {
            showAlertDialog(alertTitle, alertMsg, alertYesButton, alertNoButton, retryListener, cancelListener);
        }
    }

    // ====================================================================

    private boolean shouldShowRationale(List<String> permissionList) {
        // Returns true as soon as the system would show a rationale for any listed permission,
        // meaning it was denied before without "don't ask again". It returns false for an empty
        // list.
        boolean shouldShowRationale = false;

        for (int i = 0; i < permissionList.size(); i++) {
            shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionList.get(i));

            // Logs each permission's result under the PermissionHelper tag.
            Log.d("PermissionHelper", permissionList.get(i) + ":" + shouldShowRationale);

            if (shouldShowRationale) {
                break;
            }
        }

        return shouldShowRationale;
    }

    private void openAppSettings() {
        // Opens this app's details page in system settings.
        Intent settingsIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        settingsIntent.setData(uri);
        // Request code 50001 must match the case in onActivityResult, and the host activity has to
        // forward that result.
        activity.startActivityForResult(settingsIntent, 50001);
    }

    // ====================================================================

    public List<String> checkPermission(List<String> permissionList) {

        // Returns the permissions that are not granted, in input order, keeping duplicates; a null
        // list throws a NullPointerException at size().
        List<String> unpermitList = new ArrayList<>();

        for (int i = 0; i < permissionList.size(); i++) {
            if (ContextCompat.checkSelfPermission(activity, permissionList.get(i)) != PackageManager.PERMISSION_GRANTED) {
                unpermitList.add(permissionList.get(i));
            }
        }

        return unpermitList;
    }

    /**
     * Lets the host see whether one of these dialogs is showing.
     */
    public boolean getIsAlertDialogOn() {
        return alertDialogOn;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 50001:
                // resultCode and data are ignored; the outcome comes only from re-checking the
                // stored list.
                List<String> unpermitedList = this.checkPermission(permissions);

                //== 檢查是否全部打開
                if (unpermitedList.size() == 0) {
                    notifyComplete(RESULT_CODE_SUCCESS);
                } else {
                    notifyComplete(RESULT_CODE_FAIL_SETTING);
                }
            default: break;
        }
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        Map<String, Integer> perms = new HashMap<>();

        for (int i = 0; i < permissions.length; i++) {
            perms.put(permissions[i], grantResults[i]);
        }

        List<String> unpermitedList;

        switch (requestCode) {
            case 1224:
                // An empty permissions array gives no report and no dialog, so the request stays
                // open.
                if (permissions.length > 0) {
                    // Grant state is read again for the stored list instead of taken from
                    // grantResults; for example, stored [CAMERA, SEND_SMS] with only CAMERA
                    // granted gives [SEND_SMS].
                    unpermitedList = checkPermission(this.permissions);

                    if (unpermitedList.size() == 0) {
                        notifyComplete(RESULT_CODE_SUCCESS);

                    } else {
                        // If SEND_SMS was denied once, the rationale is true and the retry dialog
                        // appears; after "don't ask again" it is false and the path goes through
                        // settings.
                        boolean shouldShowRationale = shouldShowRationale(unpermitedList);

                        if (shouldShowRationale) {
                            showPermissionDialog(false, unpermitedList);
                        } else {
                            showPermissionDialog(true, unpermitedList);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    public void requestPermission(List<String> permissionList) {

        // The list is stored before asking so that every later step and the final report use it; a
        // null list is stored as empty.
        this.permissions = permissionList != null ? permissionList : new ArrayList<String>();

        if (permissionList != null && permissionList.size() > 0 && activity != null) {

            // The system prompt is asked first. It answers at once for a permission set to "don't
            // ask again", and onRequestPermissionsResult then offers the retry or the settings
            // dialog by the rationale of what is still missing.
            // 1224 must match the case in onRequestPermissionsResult, which the host activity
            // has to forward.
            ActivityCompat.requestPermissions(activity, permissionList.toArray(new String[permissionList.size()]), 1224);
        } else {
            // Nothing to ask for.
            notifyComplete(RESULT_CODE_SUCCESS);
        }
    }

}
