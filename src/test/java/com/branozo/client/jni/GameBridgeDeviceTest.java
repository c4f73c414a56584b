/*
 * Drives the game's device bridge, the static DeviceManager calls, against a live
 * ControllerActivity under Robolectric, and checks what comes back to the game through
 * ShadowDeviceManager's record of received messages. setUp points networking at the loopback host,
 * empties that record and builds the activity, so each test sees only messages from its own screen
 * onwards. After a call, tests run the main looper or TestHost's clock so posted work happens,
 * then inspect dialogs, views, alarms, notifications and started activities. The session and
 * notification tests also read what local HTTP servers were sent, counting from a known starting
 * point.
 */
package com.branozo.client.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.branozo.host.HostServers;
import com.branozo.host.ShadowDeviceManager;
import com.branozo.jelly.ControllerActivity;
import com.branozo.onesdk.TestHost;
import com.branozo.onesdk.bi.BIManager;
import com.branozo.onesdk.android.NotificationBroadcaster;
import com.branozo.onesdk.platform.qrcode.QrCodeScanActivity;
import com.branozo.onesdk.utils.PlatformClassChecker;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class GameBridgeDeviceTest {
    /**
     * Rebuilt before every test; exitRecordsTheSessionEnd replaces it with a second game screen.
     */
    private ControllerActivity game;

    @Before
    public void setUp() throws Exception {
        TestHost.loopbackNetwork();
        // Cleared before the activity is built, so messages the screen sends while starting are
        // kept and those of earlier tests are not.
        ShadowDeviceManager.received.clear();
        game = Robolectric.buildActivity(ControllerActivity.class).setup().get();
    }

    @Test
    public void permissionRequestEndsInAndroidPermissionResult() throws Exception {
        DeviceManager.requestPermission(android.Manifest.permission.CAMERA);
        // The request is posted to the main thread; without idling, no system prompt would have
        // been recorded yet.
        shadowOf(Looper.getMainLooper()).idle();
        // The system prompt is denied; the game's dialog then offers the settings or to cancel.
        String[] asked = shadowOf(game).getLastRequestedPermission().requestedPermissions;
        game.onRequestPermissionsResult(1224, asked, new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject result = new JSONObject(ShadowDeviceManager.last("androidPermissionResult"));
        // The game's answer carries 200 as requestCode and the permission name as resultMsg, not
        // the 1224 passed to onRequestPermissionsResult above.
        assertEquals(200, result.getInt("requestCode"));
        assertEquals(android.Manifest.permission.CAMERA, result.getString("resultMsg"));
    }

    @Test
    public void hideSplashRemovesTheSplashOverTheGame() {
        int logo = game.getResources().getIdentifier("splash_logo", "id", game.getPackageName());
        assertNotNull(game.findViewById(logo));
        DeviceManager.hideSplash();
        shadowOf(Looper.getMainLooper()).idle();
        // Null here means the logo view was taken out of the hierarchy, not merely hidden.
        assertNull(game.findViewById(logo));
    }

    @Test
    public void exitRecordsTheSessionEnd() throws Exception {
        HostServers.startBiServer();
        // Earlier tests may have left reports in biReceived; only those from this index on are
        // read.
        int before = HostServers.biReceived.size();
        // BI as the app starts it, from its shipped settings; the game screen starts a while after boot.
        TestHost.setStatic(BIManager.class, "instance", null);
        BIManager.getInstance().init(game.getApplication());
        // Sixty seconds pass between BI start and the game screen, then five seconds on the screen
        // before exit.
        TestHost.idleFor(60_000);
        game = Robolectric.buildActivity(ControllerActivity.class).setup().get();
        TestHost.idleFor(5_000);
        DeviceManager.exit();
        assertTrue(game.isFinishing());
        // Reports arrive asynchronously, so the test waits until session_end appears instead of
        // reading at once.
        assertTrue(TestHost.idleUntil(() -> String.join("", received(before)).contains("\"session_end\"")));
        String logs = String.join("", received(before));
        assertTrue(logs.contains("\"session_start\"") && logs.indexOf("\"session_start\"") < logs.indexOf("\"session_end\""));
        Matcher lifetime = Pattern.compile("\"session_lifetime\":(\\d+)").matcher(logs);
        assertTrue(lifetime.find());
        // The lifetime of 5 matches the five seconds idled after the second screen was built, not
        // the 65 since BI init, so the session is counted in seconds from the game screen.
        assertEquals(5, Integer.parseInt(lifetime.group(1)));
    }

    /**
     * Returns a subList view over biReceived, not a copy; each call takes a fresh view because the
     * list keeps growing.
     */
    private static List<String> received(int from) {
        return HostServers.biReceived.subList(from, HostServers.biReceived.size());
    }

    @Test
    public void notificationFiresThroughTheBroadcasterAndPostsItsReport() throws Exception {
        // The server handler runs on the HttpServer's threads while the test reads on its own
        // thread, hence a copy-on-write list.
        List<String> reports = new CopyOnWriteArrayList<>();
        // Port 0 lets the system choose a free loopback port, which is then put into the
        // notification's report URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // The request body arrives Base64 encoded; it is decoded and passed through
            // PlatformClassChecker.encrypt, and that result is what the test later parses as JSON.
            reports.add(new String(PlatformClassChecker.encrypt(Base64.decode(exchange.getRequestBody().readAllBytes(), Base64.NO_WRAP))));
            // A length of -1 sends the 200 status with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            AlarmManager alarms = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
            // A notification whose type is no number is not scheduled.
            DeviceManager.registerNotification("{\"uid\":\"42\",\"content\":\"Your lives are full\"}");
            // The first registration has no type field at all, and no alarm is set for it.
            assertNull(shadowOf(alarms).getNextScheduledAlarm());
            JSONObject data = new JSONObject().put("uid", "42").put("type", "3").put("content", "Your lives are full")
                    .put("time", 60).put("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/report")
                    .put("generateParams", "{\"uid\":42}");
            DeviceManager.registerNotification(data.toString());
            ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
            assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
            // The alarm's PendingIntent holds the broadcast that would fire; its component must be
            // NotificationBroadcaster.
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(NotificationBroadcaster.class.getName(), fired.getComponent().getClassName());

            // An alarm set without the big title still shows.
            fired.removeExtra("bigContentTitle");
            // The broadcaster is invoked directly with the saved intent instead of waiting for the
            // alarm to fire.
            new NotificationBroadcaster().onReceive(game, fired);
            NotificationManager notifications = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
            // The notification is found under id 3, the value of the registered type, and the
            // report's sceneId is the same 3.
            Notification shown = shadowOf(notifications).getNotification(3);
            assertEquals("Your lives are full", shadowOf(shown).getContentText().toString());
            assertTrue(TestHost.idleUntil(() -> !reports.isEmpty()));
            JSONObject report = new JSONObject(reports.get(0));
            assertEquals(42, report.getInt("uid"));
            assertEquals(3, report.getJSONObject("data").getInt("sceneId"));

            // Cancelling clears both the pending alarm and every shown notification.
            DeviceManager.cancelNotification();
            assertNull(shadowOf(alarms).getNextScheduledAlarm());
            assertEquals(0, shadowOf(notifications).size());
        } finally {
            // Stopping in finally frees the port even when an assertion above fails.
            server.stop(0);
        }
    }


    private QrCodeScanActivity scan() {
        // An empty argument is passed; idling lets the game start the scan screen, which is then
        // built from the very intent the game started so its extras carry over. Each call consumes
        // one started activity.
        DeviceManager.scanQrCode("");
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(QrCodeScanActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    @Test
    public void scanResultsReachTheGameAsQrcodeAction() throws Exception {
        int close = game.getResources().getIdentifier("qr_close_button", "id", game.getPackageName());
        int photos = game.getResources().getIdentifier("qr_photo_library_button", "id", game.getPackageName());
        scan().findViewById(close).performClick();
        // Closing the scanner reports status 0 with empty data.
        assertEquals("{\"status\":0,\"data\":\"\"}", ShadowDeviceManager.last("QrcodeAction"));

        QrCodeScanActivity screen = scan();
        screen.findViewById(photos).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        // A 120 by 120 all-blank image holds no code: the scanner shows the unrecognized toast and
        // sends nothing, so QrcodeAction is still counted once, from the close above.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(TestHost.png(game, "blank.png", new BitMatrix(120))));
        assertEquals(screen.getString(com.branozo.onesdk.R.string.onesdk_qrcode_unrecognized), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowDeviceManager.received.stream().filter(m -> m[0].equals("QrcodeAction")).count());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(
                TestHost.png(game, "code.png", new QRCodeWriter().encode("jelly://gift/42", BarcodeFormat.QR_CODE, 200, 200))));
        // A decoded code is reported with status -1 and its text as data, the slashes escaped as
        // \/ in the serialized message.
        assertEquals("{\"status\":-1,\"data\":\"jelly:\\/\\/gift\\/42\"}", ShadowDeviceManager.last("QrcodeAction"));
    }
}
