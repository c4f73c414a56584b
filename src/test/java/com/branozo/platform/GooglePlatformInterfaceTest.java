/*
 * Checks GooglePlatformInterface.init on a Robolectric device without Play Services, after
 * resetting both singletons as on a fresh start. BI must then record tracking as off ("0") in the
 * OneSDKPrefsFile preferences and store no Google ID, and callAdvertisingID must give null.
 */
package com.branozo.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.branozo.onesdk.bi.BIManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class GooglePlatformInterfaceTest {

    /** Singletons as at a new start of the app. */
    private static void reset(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // set(null, null) works here only because both singletons are static fields.
        field.set(null, null);
    }

    @Test
    public void withoutPlayServicesBiRecordsTrackingOffAndThereIsNoId() throws Exception {
        reset(BIManager.class, "instance");
        reset(GooglePlatformInterface.class, "_instance");
        Application app = RuntimeEnvironment.getApplication();
        GooglePlatformInterface.getInstance(app).init();
        SharedPreferences prefs = app.getSharedPreferences("OneSDKPrefsFile", Context.MODE_PRIVATE);
        // The tracking key is written in the background, so the test polls up to 100 times at 50
        // ms (about five seconds). If the key never appears, the assertion below fails with null.
        for (int i = 0; i < 100 && prefs.getString(BIManager.TRACKING_ENABLE_PREFS_KEY, null) == null; i++) {
            Thread.sleep(50);
        }
        assertEquals("0", prefs.getString(BIManager.TRACKING_ENABLE_PREFS_KEY, null));
        // The ID key may be absent or empty, and defaulting to an empty string covers both cases.
        assertTrue(prefs.getString(BIManager.GOOGLE_ID_PREFS_KEY, "").isEmpty());
        assertNull(GooglePlatformInterface.callAdvertisingID());
    }
}
