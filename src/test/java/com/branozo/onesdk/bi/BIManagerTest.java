/*
 * Checks that BIManager keeps events in onesdk.cached.dat while its log server refuses them, and
 * posts them in batches at a later init through the shared loopback BI server. Each test first
 * restores the real network and resets the singleton. The received list is shared across tests, so
 * each test reads from the size it saw before its own init.
 */
package com.branozo.onesdk.bi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.branozo.host.HostServers;
import com.branozo.onesdk.TestHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class BIManagerTest {

    /** A fresh BIManager, as after a new start of the app. */
    static BIManager freshManager() throws Exception {
        TestHost.setStatic(BIManager.class, "instance", null);
        return BIManager.getInstance();
    }

    @Test
    public void eventsStayCachedWhileTheServerIsDownAndGoOutAtTheNextStart() throws Exception {
        TestHost.loopbackNetwork();
        Application app = RuntimeEnvironment.getApplication();
        File cache = new File(app.getFilesDir(), "onesdk.cached.dat");
        int closedPort;
        // Port 0 takes a free port; closing the socket at once leaves nothing listening there, so
        // posts to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        BIManager down = freshManager();
        down.init(app, "t", "s", "r", "http://127.0.0.1:" + closedPort + "/log");
        // Set on the first manager; the second manager below still sends it as the purchase's
        // userid.
        down.setStringForKey(BIManager.GAME_UID_PREFS_KEY, "42");
        down.recordPurchaseLog(new JSONObject().put("itemid", "gem"));
        assertTrue(TestHost.idleUntil(() -> {
            try {
                String text = new String(Files.readAllBytes(cache.toPath()));
                // Waits for both the purchase and an install event, which the test does not record
                // itself.
                return text.contains("\"purchase\"") && text.contains("\"install\"");
            } catch (Exception e) {
                return false;
            }
        }));

        HostServers.startBiServer();
        int before = HostServers.biReceived.size();
        freshManager().init(app, "t", "s", "r", "http://127.0.0.1:" + HostServers.BI_PORT + "/log");
        // The cache must be empty again once the backlog is posted, not merely after something
        // arrives.
        assertTrue(TestHost.idleUntil(() -> HostServers.biReceived.size() > before && cache.length() == 0));
        JSONArray sent = new JSONArray(HostServers.biReceived.get(before));
        assertEquals(2, sent.length());
        // The two events may come in either order.
        JSONObject purchase = sent.getJSONObject(0).getString("event").equals("purchase") ? sent.getJSONObject(0) : sent.getJSONObject(1);
        assertEquals("gem", purchase.getString("itemid"));
        assertEquals("42", purchase.getString("userid"));
        assertEquals("s", purchase.getString("store"));
    }

    @Test
    public void aLargeBacklogGoesOutTenAtATime() throws Exception {
        TestHost.loopbackNetwork();
        Application app = RuntimeEnvironment.getApplication();
        StringBuilder backlog = new StringBuilder();
        for (int i = 0; i < 12; i++) {
            backlog.append("{\"event\":\"level\",\"n\":").append(i).append("}\n\r");
        }
        // Twelve cached events, each ending in \n\r, with n counting from 0 to 11.
        Files.write(new File(app.getFilesDir(), "onesdk.cached.dat").toPath(), backlog.toString().getBytes());
        // A session recorded before init is not recorded.
        freshManager().recordSessionLog(true);

        HostServers.startBiServer();
        int before = HostServers.biReceived.size();
        BIManager.getInstance().init(app, "t", "s", "r", "http://127.0.0.1:" + HostServers.BI_PORT + "/log");
        // Twelve events need at least two posts.
        assertTrue(TestHost.idleUntil(() -> HostServers.biReceived.size() >= before + 2));
        assertEquals(10, new JSONArray(HostServers.biReceived.get(before)).length());
        // The first batch starts with the oldest event, n=0.
        assertEquals(0, new JSONArray(HostServers.biReceived.get(before)).getJSONObject(0).getInt("n"));
    }
}
