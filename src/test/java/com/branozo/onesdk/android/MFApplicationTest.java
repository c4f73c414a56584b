/*
 * Starts the application with a ready SIM and an empty, unloadable file named as a bundled native
 * library, and passes only if onCreate returns without throwing.
 */
package com.branozo.onesdk.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MFApplicationTest {

    @Test
    public void aBundledNativeLibraryThatDoesNotLoadLeavesTheStartGoing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimOperator("46000");
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        // The China Mobile library is in the app's library folder, built for another machine.
        File library = new File(app.getApplicationInfo().nativeLibraryDir, "libmegjb.so");
        // Both calls must return true, so the library folder must not exist yet; the created file
        // is empty.
        assertTrue(library.getParentFile().mkdirs() && library.createNewFile());
        // No assertion follows: an exception here fails the test.
        app.onCreate();
    }
}
