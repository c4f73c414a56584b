/*
 * Gathers device, SIM, network, locale and package facts from Android system services and exposes
 * them as strings or ints, and starts system actions such as install, uninstall, open app or store
 * page, URL viewing and process exit. Local notifications are scheduled by registerNotification as
 * exact alarms aimed at NotificationBroadcaster, keyed by request code, and cancelNotification
 * clears shown notifications and alarms under request codes 0 to 10. A static clipboard cache is
 * filled by setClipboardValue or setClipboardValueOnResume and read back by getClipboardValue.
 * Failures are mostly caught, printed and turned into empty strings, -1, null or string status
 * codes.
 */
package com.branozo.onesdk.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.branozo.onesdk.android.NotificationBroadcaster;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AndroidUtil {

    /**
     * Cached clipboard text, written only by the two clipboard setters and returned as-is by
     * getClipboardValue; it starts empty, so a read before either setter runs yields "".
     */
    private static String clipboardText = "";

    /**
     * Clears every notification this app has shown, then cancels the alarms for request codes 0 to
     * 10. PendingIntent matching ignores extras, so any alarm that registerNotification set with a
     * type from 0 to 10 matches one of these and is removed.
     */
    public static void cancelNotification(@NonNull Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        try {
            Intent alarmIntent = new Intent(context, NotificationBroadcaster.class);
            AlarmManager alarmService = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            for (int i = 0; i < 11; ++i) {
                // With FLAG_UPDATE_CURRENT this returns an intent whether or not one existed, so
                // cancelling an unused code does nothing harmful.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, i, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                if (null != pendingIntent) {
                    alarmService.cancel(pendingIntent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    public static String getAndroidID(@NonNull Context context) {
        String androidId = Settings.Secure.getString(
                context.getContentResolver(), Settings.Secure.ANDROID_ID
        );
        // An id that is null, equal to this one fixed value, or shorter than 15 characters is
        // reported as "", so callers only need to test for empty.
        return (androidId == null || androidId.equals("9774d56d682e549c") || androidId.length() < 15) ? "" : androidId;
    }

    public static int getAndroidVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Returns the digest that MD5Util computes over the encoded X.509 certificate of the app's
     * first signature, or a status string: "-1" if the package is not found, "-2" if no X509
     * factory exists, "-3" if the bytes do not parse, "-4" if re-encoding fails.
     */
    public static String getCertificateFingerprint(Context mContext) {
        String fingerPrint = "-1";
        PackageManager pm = mContext.getPackageManager();
        String packageName = mContext.getPackageName();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return fingerPrint;
        }
        // Only the first signer is used, so an app signed with several certificates gets the
        // fingerprint of that one alone.
        byte[] cert = packageInfo.signatures[0].toByteArray();
        InputStream input = new ByteArrayInputStream(cert);
        CertificateFactory cf = null;
        try {
            cf = CertificateFactory.getInstance("X509");
        } catch (CertificateException e) {
            e.printStackTrace();
            return "-2";
        }
        X509Certificate c = null;
        try {
            c = (X509Certificate) cf.generateCertificate(input);
        } catch (CertificateException e) {
            e.printStackTrace();
            return "-3";
        }
        try {
            fingerPrint = MD5Util.getMessageDigest(c.getEncoded());
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
            return "-4";
        }
        return fingerPrint;
    }

    public static String getClipboardValue() {
        return clipboardText;
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getCpuTime() {
        // Whole seconds since boot, sleep included, as a string; for example 3725400 ms becomes
        // "3725".
        return SystemClock.elapsedRealtime() / 1000 + "";
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getExternalStoragePublicDirectory() {
        // Path of the public Pictures directory with a trailing separator, so a caller can append
        // a file name directly.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator;
    }

    /**
     * Returns the SIM serial number only when READ_PHONE_STATE is granted, else "". Any exception
     * thrown by the telephony call is caught and also gives "".
     */
    @SuppressLint("MissingPermission")
    public static String getICCID(@NonNull Context context) {
        try {
            String iccId = "";
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Concatenating with "" turns a null serial into the text "null" rather than
                // returning null.
                iccId += tm.getSimSerialNumber() + "";
                return iccId;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Device id from TelephonyManager when READ_PHONE_STATE is granted, otherwise "".
     */
    @NonNull
    public static String getIMEI(@NonNull Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getDeviceId();
        }
        return "";
    }

    /**
     * Subscriber id when READ_PHONE_STATE is granted; without it, or if the call throws, the
     * result is "".
     */
    @SuppressLint("MissingPermission")
    public static String getIMSI(@NonNull Context context) {
        try {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                return tm.getSubscriberId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getLocale() {
        // Language and country joined by the Locale rules, for example "en_US".
        return Locale.getDefault().toString();
    }

    /**
     * Reads the hardware address of eth1, or of wlan0 when eth1 does not exist, and renders it as
     * lower-case hex pairs separated by colons.
     */
    public static String getMacAddress(@NonNull Context context) {
        String macAddress = "";

        StringBuffer buf = new StringBuffer();

        try {
            NetworkInterface nif = NetworkInterface.getByName("eth1");
            if (null == nif) {
                nif = NetworkInterface.getByName("wlan0");
            }
            if (null != nif) {
                byte[] macBytes = nif.getHardwareAddress();
                // %02X prints a negative byte as its unsigned value, so -1 becomes "FF". A null
                // hardware address throws here and lands in the catch, giving "".
                for (byte b : macBytes) {
                    buf.append(String.format("%02X:", b));
                }

                if (buf.length() > 0) {
                    // Drops the trailing colon: bytes 0x0A and 0x1B build "0A:1B:", which becomes
                    // "0A:1B" and is returned as "0a:1b".
                    buf.deleteCharAt(buf.length() - 1);
                }
                macAddress = buf.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return TextUtils.isEmpty(macAddress) ? "" : macAddress.toLowerCase();
    }

    public static String getManufacture() {
        return Build.MANUFACTURER;
    }

    /**
     * Looks up a string meta-data value, first on the application and then, if still missing and
     * the context is an Activity, on that activity. Returns null when neither holds it, or when
     * the stored value is not a String, since Bundle.getString yields null for other types.
     */
    public static String getMetaValue(Context context, String key) {
        String value = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                value = appInfo.metaData.getString(key);
            }
            if (value == null && context instanceof Activity) {

                Activity activity = (Activity) context;

                ComponentName componentName = activity
                        .getComponentName();
                ActivityInfo activityInfo = context.getPackageManager()
                        .getActivityInfo(componentName,
                                PackageManager.GET_META_DATA);
                if (activityInfo != null && activityInfo.metaData != null) {
                    value = activityInfo.metaData.getString(key);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static String getName() {
        // Returns Build.USER, the user recorded in the build, not a person's name.
        return Build.USER;
    }

    /**
     * Returns the ConnectivityManager type of the active network, for example TYPE_MOBILE or
     * TYPE_WIFI, only when it is connected or connecting and available; no network, or any
     * exception, gives -1.
     */
    public static int getNetworkStatus(@NonNull Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnectedOrConnecting() && networkInfo.isAvailable()) {
                return networkInfo.getType();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Builds "host:port" from the JVM proxy properties; if either part is missing or empty the
     * result is "".
     */
    public static String getProxy() {
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(port)) {
            return "";
        }
        return host + ":" + port;
    }

    /**
     * Returns the MCC+MNC string of the SIM only when the SIM state is READY, otherwise "". The
     * isChina* methods below compare such strings.
     */
    public static String getSimOperator(Context context) {
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telManager != null && telManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
            return telManager.getSimOperator();
        }
        return "";
    }

    public static String getVersionName(Context context) {
        // The default is kept only when the package lookup fails; a found package with no
        // versionName gives null.
        String versionName = "1.0.0";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Starts the system installer for an APK file and reports a status string: "-1" for an empty
     * path, "-2" if the file does not exist, "-3" if the file cannot be parsed as a package (it is
     * then deleted), "0" once the installer activity is started, or the message of any exception
     * thrown.
     */
    public static String installApp(@NonNull Context context, @NonNull String apkFilePath) {
        if (TextUtils.isEmpty(apkFilePath)) {
            return "-1";
        }
        File apkFile = new File(apkFilePath);
        try {
            if (apkFile.exists()) {
                PackageManager pm = context.getPackageManager();
                PackageInfo info = pm.getPackageArchiveInfo(apkFilePath, 0);
                if (info == null) {
                    apkFile.delete();
                    return "-3";
                }
                Intent installIntent = new Intent(Intent.ACTION_VIEW);
                Uri fileUri = Uri.fromFile(apkFile);
                // NEW_TASK is set because the context may not be an Activity, and starting an
                // activity from such a context needs it.
                installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                installIntent.setDataAndType(
                        fileUri, "application/vnd.android.package-archive"
                );
                context.startActivity(installIntent);
                return "0";
            }
            return "-2";
        } catch (Exception e) {
            e.printStackTrace();
            return e.getMessage();
        }
    }

    @SuppressWarnings("all")
    public static boolean isAppInstalled(@NonNull Context context, @NonNull String pkgName) {
        if (context == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // fall back to a case-insensitive or prefix match over all installed packages
            List<PackageInfo> pkgs = pm.getInstalledPackages(0);
            if (pkgs != null) {
                for (PackageInfo packageInfo : pkgs) {
                    String name = packageInfo.packageName;
                    if (!TextUtils.isEmpty(name) && (name.equalsIgnoreCase(pkgName) || name.startsWith(pkgName))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static boolean isChinaMobile(String operator) {
        // True only when the operator string equals one of these four codes; null or any other
        // value gives false.
        return "46000".equals(operator) || "46002".equals(operator) || "46007".equals(operator) || "46008".equals(operator);
    }

    public static boolean isChinaTelecom(String operator) {
        // Same fixed-code test as isChinaMobile, against this method's own four codes.
        return "46003".equals(operator) || "46005".equals(operator) || "46011".equals(operator) || "20404".equals(operator);
    }

    public static boolean isChinaUnicom(String operator) {
        // Same fixed-code test, against three codes.
        return "46001".equals(operator) || "46006".equals(operator) || "46009".equals(operator);
    }

    /**
     * Calls a static "more games" method through reflection on the first of two optional SDK
     * classes that PlatformClassChecker reports as available; when neither is available nothing
     * happens. Reflection errors are printed and swallowed.
     */
    public static void moreGame(Activity activity) {
        try {
            if (PlatformClassChecker.isAvailable(ClassNamesImp.EgamePayClassName)) {
                Class<?> EgamePayClassObject = Class.forName(ClassNamesImp.EgamePayClassName);
                Method method = EgamePayClassObject.getMethod("moreGame", android.app.Activity.class);
                method.invoke(null, activity);
            } else if (PlatformClassChecker.isAvailable(ClassNamesImp.MiguClassName)) {
                Class<?> GameInterfaceClassObject = Class.forName(ClassNamesImp.MiguClassName);
                Method method = GameInterfaceClassObject.getMethod("viewMoreGames", Context.class);
                // The method is looked up with a Context parameter; the Activity is passed because
                // an Activity is a Context.
                method.invoke(null, activity);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Launches the package's launcher activity when an exact match exists; otherwise it falls back
     * to the matching scan below and returns false if nothing can be launched.
     */
    public static boolean openApp(@NonNull Context context, @NonNull String packageName) {
        PackageManager manager = context.getPackageManager();
        Intent openIntent = manager.getLaunchIntentForPackage(packageName);
        if (openIntent != null) {
            context.startActivity(openIntent);
            return true;
        } else {
            // Packages are searched in the order getInstalledPackages returns them, and the first
            // case-insensitive or prefix match that has a launcher activity is launched.
            List<PackageInfo> packages = manager.getInstalledPackages(0);
            if (packages != null) {
                for (PackageInfo packageInfo : packages) {
                    String name = packageInfo.packageName;
                    if (!TextUtils.isEmpty(name) && (name.equalsIgnoreCase(packageName) || name.startsWith(packageName))) {
                        openIntent = manager.getLaunchIntentForPackage(name);
                        if (openIntent == null) {
                            continue;
                        }
                        context.startActivity(openIntent);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Opens the store page for a package id in the Google Play app when that app can handle the
     * market URI. Otherwise it falls back to the web page through openUrl.
     */
    public static void openPlayStoreApp(@NonNull Context context, @NonNull String appName) {
        boolean marketFound = false;
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName));

        final List<ResolveInfo> otherApps = context.getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo otherApp : otherApps) {
            // Scans every activity that resolves the market intent and pins the intent to the
            // first one owned by com.android.vending, so no chooser appears when other store apps
            // also handle market URIs.
            if (otherApp.activityInfo.applicationInfo.packageName.equals("com.android.vending")) {
                final ActivityInfo otherAppActivity = otherApp.activityInfo;
                final ComponentName componentName = new ComponentName(otherAppActivity.applicationInfo.packageName, otherAppActivity.name);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setComponent(componentName);
                context.startActivity(intent);
                marketFound = true;
                break;

            }
        }

        if (!marketFound) {
            openUrl(context, "https://play.google.com/store/apps/details?id=" + appName);
        }
    }

    public static void openUrl(@NonNull Context context, @NonNull final String url) {
        try {
            // Exceptions such as no activity handling the URI are printed and ignored, so the
            // caller gets no failure signal.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void quit() {
        // Kills the current process at once without finishing any activity.
        Process.killProcess(Process.myPid());
    }

    public static void quit(Activity activity) {
        // From API 16 finishAffinity closes this activity and the ones below it with the same
        // affinity; before that only this activity finishes. The process is killed in both cases.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            activity.finishAffinity();
        } else {
            activity.finish();
        }
        Process.killProcess(Process.myPid());
    }

    /**
     * Parses a JSON object and schedules an exact wake-up alarm that broadcasts the fields to
     * NotificationBroadcaster after "time" seconds. Nothing is scheduled when the JSON does not
     * parse or "content" is empty. The alarm's request code is taken from "type", so a type from 0
     * to 10 can later be cleared by cancelNotification.
     */
    public static void registerNotification(Context context, String paramData) {
        String uid = "", type = "", key = "", url = "";
        String title = null;
        String msg = null;
        String titleContent = "";
        String generateParams = "";
        long time = 0;
        try {
            JSONObject jsonObject = new JSONObject(paramData);
            uid = jsonObject.optString("uid");
            type = jsonObject.optString("type");
            key = jsonObject.optString("key");
            url = jsonObject.optString("url");

            title = jsonObject.optString("title");
            msg = jsonObject.optString("content");
            titleContent = jsonObject.optString("titleContent");
            // A missing "time" reads as 0, so the alarm fires right away.
            time = jsonObject.optInt("time");
            generateParams = jsonObject.optString("generateParams");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // A parse failure leaves msg null, so this also ends the call for invalid JSON.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Intent alarmIntent = new Intent(context, NotificationBroadcaster.class);
        if (TextUtils.isEmpty(title)) {
            // Without a title, the app's "app_name" string resource is used, looked up by name in
            // this package.
            @SuppressLint("DiscouragedApi") int app_name = context.getResources().getIdentifier("app_name", "string", context.getPackageName());
            title = context.getString(app_name);
        }
        alarmIntent.putExtra("notifyTitle", title);
        alarmIntent.putExtra("notifyContent", msg);
        alarmIntent.putExtra("notifyUID", uid);
        alarmIntent.putExtra("notifyType", type);
        alarmIntent.putExtra("notifyKey", key);
        alarmIntent.putExtra("notifyURL", url);
        alarmIntent.putExtra("bigContentTitle", titleContent);
        alarmIntent.putExtra("generateParams", generateParams);
        // A type that is not an int schedules nothing. A later call with the same type replaces
        // the earlier alarm and its extras.
        int requestCode;
        try {
            requestCode = Integer.parseInt(type);
        } catch (NumberFormatException e) {
            return;
        }
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // time is a long, so the product is computed in long arithmetic; for example time 60 puts
        // the trigger 60000 ms after now on the elapsed clock.
        long elapsedRealtime = SystemClock.elapsedRealtime() + time * 1000;
        AlarmManager alarmService = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        try {
            // From KitKat set() may be delayed by batching, so setExact keeps the delay.
            // ELAPSED_REALTIME_WAKEUP counts from boot, wakes the device, and ignores changes to
            // the wall clock.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmService.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, elapsedRealtime, pendingIntent);
            } else {
                alarmService.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, elapsedRealtime, pendingIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the text in the cache at once, so getClipboardValue returns it even before the system
     * clipboard write, which is posted to the UI thread, has run.
     */
    public static void setClipboardValue(@NonNull Activity activity, @NonNull String text) {
        clipboardText = text;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    try {
                        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
                        if (clipboard != null) {
                            ClipData clip = ClipData.newPlainText("exampleco", text);
                            clipboard.setPrimaryClip(clip);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // Before Honeycomb only the older android.text ClipboardManager exists,
                        // and it holds plain text through setText.
                        android.text.ClipboardManager clipboard = (android.text.ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        if (clipboard != null) {
                            clipboard.setText(text);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Copies the text of the first item on the system clipboard into the cache. If the clipboard
     * is empty, has no text, or throws, the cached value stays as it was.
     */
    public static void setClipboardValueOnResume(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Activity.CLIPBOARD_SERVICE);
                if (clipboard != null && clipboard.hasPrimaryClip()) {
                    ClipData clip = clipboard.getPrimaryClip();
                    if (clip != null && clip.getItemAt(0) != null && clip.getItemAt(0).getText() != null) {
                        clipboardText = clip.getItemAt(0).getText().toString();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null && clipboard.hasText()) {
                    clipboardText = clipboard.getText().toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts an uninstall request for the package to the UI thread. Because EXTRA_RETURN_RESULT is
     * set, the outcome is delivered to the activity's onActivityResult under request code 1521.
     */
    public static void uninstallApp(@NonNull Activity activity, @NonNull String packageName) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent uninstallIntent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE);
                uninstallIntent.setData(Uri.parse("package:" + packageName));
                uninstallIntent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
                activity.startActivityForResult(uninstallIntent, 1521);
            }
        });
    }
}
