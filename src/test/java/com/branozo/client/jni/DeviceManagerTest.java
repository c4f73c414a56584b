/*
 * Robolectric tests that pin down DeviceManager's string-returning device helpers against a
 * running ControllerActivity. setUp builds and resumes the activity and keeps its
 * TelephonyManager. Each test configures the shadows it needs and then calls the static
 * DeviceManager methods. Results are read back as returned strings and as intents started from the
 * activity's shadow. The tests cover SIM and operator codes, network type, mail, permissions,
 * store and app links, and file listing.
 */
package com.branozo.client.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.branozo.jelly.ControllerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class DeviceManagerTest {
    private ControllerActivity game;
    private TelephonyManager telephony;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume before each test, so every
        // test begins with fresh shadows.
        game = Robolectric.buildActivity(ControllerActivity.class).setup().get();
        // Kept so the tests can change SIM data through its shadow.
        telephony = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Sets the ICCID and returns the province DeviceManager derives from it.
     */
    private String province(String iccid) {
        shadowOf(telephony).setSimSerialNumber(iccid);
        return DeviceManager.getProvince();
    }

    @Test
    public void simFactsComeFromTheIccidAndTheOperator() {
        // READ_PHONE_STATE is granted before any SIM query in this test.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The 20-digit ICCIDs differ only in their sixth digit. Digits 0 and 2 give "34", 1 gives
        // "45", 3 gives "456" and 4 gives "0". The 12-digit ICCID gives "0" even though its sixth
        // digit is the one that gave "34".
        assertEquals("34", province("89860012345678901234"));
        assertEquals("34", province("89860212345678901234"));
        assertEquals("45", province("89860112345678901234"));
        assertEquals("456", province("89860312345678901234"));
        assertEquals("0", province("89860412345678901234"));
        assertEquals("0", province("898600123456"));

        shadowOf(telephony).setSimOperator("46001");
        // With the SIM absent the MCC is empty, even though an operator is set.
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        assertEquals("", DeviceManager.getMCC());
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        // Once the SIM is ready, "46001" splits into MCC "460" and MNC "01".
        assertEquals("460", DeviceManager.getMCC());
        assertEquals("01", DeviceManager.getMNC());
        // The ISP code follows the operator: "46001" gives "2", "46011" gives "3" and "46000"
        // gives "1".
        assertEquals("2", DeviceManager.getISPCode());
        shadowOf(telephony).setSimOperator("46011");
        assertEquals("3", DeviceManager.getISPCode());
        shadowOf(telephony).setSimOperator("46000");
        assertEquals("1", DeviceManager.getISPCode());
    }

    @Test
    public void networkStatusMapsWifiToOneAndMobileToTwo() {
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("1", DeviceManager.getNetworkStatus());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("2", DeviceManager.getNetworkStatus());
        // With no active network the status is "0".
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("0", DeviceManager.getNetworkStatus());
    }

    @Test
    public void mailNeedsThreePartsAndAMailApp() {
        // The argument has the form address##subject##body. Two parts fail outright, and three
        // parts still fail until some app resolves a mailto SENDTO intent.
        assertEquals("false", DeviceManager.sendMail("a@b.c##Hello"));
        assertEquals("false", DeviceManager.sendMail("a@b.c##Hello##Body"));
        Intent mail = new Intent(Intent.ACTION_SENDTO, android.net.Uri.parse("mailto:a@b.c"));
        ActivityInfo app = new ActivityInfo();
        app.packageName = "com.mail";
        app.name = "com.mail.Compose";
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = app;
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(mail, info);
        // Parts after the third are ignored. The started intent carries the address as its data
        // and the subject and body as extras.
        assertEquals("true", DeviceManager.sendMail("a@b.c##Hello##Body##ignored"));
        Intent sent = shadowOf(game).getNextStartedActivity();
        assertEquals("mailto:a@b.c", sent.getDataString());
        assertEquals("Hello", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Body", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void checkPermissionJoinsWhatIsStillMissing() {
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The argument is a comma-separated list; the result names, in input order, only the
        // permissions not yet granted.
        assertEquals(Manifest.permission.CAMERA + "," + Manifest.permission.SEND_SMS,
                DeviceManager.checkPermission(Manifest.permission.READ_PHONE_STATE + "," + Manifest.permission.CAMERA + "," + Manifest.permission.SEND_SMS));
        assertEquals("", DeviceManager.checkPermission(Manifest.permission.READ_PHONE_STATE));
        // When every permission is granted, or the list is null, the result is an empty string.
        assertEquals("", DeviceManager.checkPermission(null));
    }

    @Test
    public void downloadUrlKeepsThePackageCaseAndFallsBackToTheWeb() {
        // With no store package installed, the link opens as a web URL. The scheme becomes http
        // and the path segment is lower-cased to details, while the package id keeps its case.
        DeviceManager.openDownloadUrl("https://play.google.com/store/apps/Details?id=com.Foo.Bar");
        Intent web = shadowOf(game).getNextStartedActivity();
        assertEquals("http://play.google.com/store/apps/details?id=com.Foo.Bar", web.getDataString());

        install("com.android.vending", "com.android.vending.AssetBrowserActivity");
        DeviceManager.openDownloadUrl("market://DETAILS?id=com.Foo.Bar");
        Intent market = shadowOf(game).getNextStartedActivity();
        assertEquals("market://details?id=com.Foo.Bar", market.getDataString());
        assertEquals("com.google.android.finsky.activities.LaunchUrlHandlerActivity", market.getComponent().getClassName());
    }

    /** Installs the package, with the launcher activity when one is named. */
    private void install(String packageName, String launcherActivity) {
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = packageName;
        // Installing alone makes the package visible; without a launcher resolve, the openAppUrl
        // test treats it as not launchable.
        shadowOf(game.getPackageManager()).installPackage(app);
        if (launcherActivity != null) {
            ActivityInfo activity = new ActivityInfo();
            activity.packageName = packageName;
            activity.name = launcherActivity;
            android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
            info.activityInfo = activity;
            // The MAIN/LAUNCHER intent is limited to this package, so the resolve applies to that
            // package only.
            shadowOf(game.getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), info);
        }
    }

    @Test
    public void openAppUrlLaunchesTheFirstPrefixMatchThatHasALauncher() {
        install("com.jelly.tools", null);
        // A package that matches the prefix but has no launcher gives "0".
        assertEquals("0", DeviceManager.openAppUrl("com.jelly"));
        install("com.jelly.puzzle", "com.jelly.puzzle.Main");
        // Once a matching package has a launcher, "1" comes back and that launcher activity is
        // started.
        assertEquals("1", DeviceManager.openAppUrl("com.jelly"));
        assertEquals("com.jelly.puzzle.Main", shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fileListJoinsNamesWithCommas() throws Exception {
        File folder = new File(game.getFilesDir(), "saves");
        folder.mkdirs();
        new File(folder, "a.dat").createNewFile();
        new File(folder, "b.dat").createNewFile();
        // The names are compared as sets because the listing order is not fixed.
        assertEquals(new HashSet<>(Arrays.asList("a.dat", "b.dat")), new HashSet<>(Arrays.asList(DeviceManager.getFileListInFolder(folder.getPath()).split(","))));
        // A path that points to a file rather than a folder lists as an empty string.
        assertEquals("", DeviceManager.getFileListInFolder(new File(folder, "a.dat").getPath()));
        DeviceManager.removeFile(new File(folder, "a.dat").getPath());
        // After removeFile, the deleted name no longer appears in the listing.
        assertEquals("b.dat", DeviceManager.getFileListInFolder(folder.getPath()));
    }
}
