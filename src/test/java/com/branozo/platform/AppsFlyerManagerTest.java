/*
 * Drives AppsFlyerManager through a real ControllerActivity and reads back the events recorded by
 * the AppsFlyerLib on the test class path, through its private static events list. Each event's
 * toString is split at the first space into the event name and a JSON object of values. The test
 * checks the newest entries by counting back from the end of the list.
 */
package com.branozo.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.appsflyer.AppsFlyerLib;
import com.branozo.jelly.ControllerActivity;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppsFlyerManagerTest {

    @Test
    public void eventsCarryTheUserAndThisInstallsUid() throws Exception {
        AppsFlyerManager manager = AppsFlyerManager.getInstance();
        manager.onCreate(Robolectric.buildActivity(ControllerActivity.class).setup().get());
        String uid = manager.getAppsFlyerUID();
        // onCreate must run before this, since the UID is read after it and must be non-empty.
        assertFalse(uid.isEmpty());

        manager.trackEventInstall("{\"user_id\":\"42\",\"service_time\":\"1700000000\"}");
        // Data the game sends broken still makes an event, with empty values.
        manager.trackEventInstall("not json");

        Field field = AppsFlyerLib.class.getDeclaredField("events");
        field.setAccessible(true);
        List<?> events = (List<?>) field.get(null);
        // The install with valid JSON is second to last, because the broken call came after it.
        String[] good = events.get(events.size() - 2).toString().split(" ", 2);
        // user_id maps to af_customer_user_id, service_time to af_param_1, and the install UID to
        // af_param_3.
        assertEquals("af_initiated_checkout", good[0]);
        JSONObject values = new JSONObject(good[1]);
        assertEquals("42", values.getString("af_customer_user_id"));
        assertEquals("1700000000", values.getString("af_param_1"));
        assertEquals(uid, values.getString("af_param_3"));
        JSONObject broken = new JSONObject(events.get(events.size() - 1).toString().split(" ", 2)[1]);
        assertEquals("", broken.getString("af_customer_user_id"));
        assertEquals("", broken.getString("af_param_1"));
        assertEquals(uid, broken.getString("af_param_3"));

        // A purchase names the user the game has signed in.
        Cocos2dxHelper.setIntegerForKey("JELLY_USER_ID", 42);
        // The expected 42 matches the JELLY_USER_ID stored on the line above.
        manager.trackEventPurchase("0.99", "google", "gem", "USD", "{}", "sig");
        String[] purchase = events.get(events.size() - 1).toString().split(" ", 2);
        assertEquals("af_purchase", purchase[0]);
        assertEquals("42", new JSONObject(purchase[1]).getString("af_customer_user_id"));
    }
}
