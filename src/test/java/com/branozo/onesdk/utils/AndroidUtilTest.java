/*
 * Runs AndroidUtil's operator-code, SIM and meta-data helpers under Robolectric, against the
 * shadowed telephony service and package manager. The SIM test sets the operator first and then
 * changes only the SIM state, so the state alone decides the result. The meta-data test edits the
 * test activity's registered ActivityInfo through the package manager shadow, then reads the same
 * keys back from both an Activity and the application context.
 */
package com.branozo.onesdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndroidUtilTest {

    @Test
    public void operatorChecksCompareWholeCodes() {
        assertTrue(AndroidUtil.isChinaMobile("46007"));
        assertFalse(AndroidUtil.isChinaMobile("46001"));
        assertTrue(AndroidUtil.isChinaUnicom("46009"));
        assertTrue(AndroidUtil.isChinaTelecom("20404"));
        // The six-digit 460031 must not match, which is the test name's point: the whole code is
        // compared, not a prefix.
        assertFalse(AndroidUtil.isChinaTelecom("460031"));
        // A null code is expected to give false rather than throw.
        assertFalse(AndroidUtil.isChinaUnicom(null));
    }

    @Test
    public void simOperatorIsReportedOnlyWhileTheSimIsReady() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(android.content.Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimOperator("46000");
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        // With the SIM absent, the helper gives an empty string, not null, even though the shadow
        // already holds 46000.
        assertEquals("", AndroidUtil.getSimOperator(context));
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        assertEquals("46000", AndroidUtil.getSimOperator(context));
    }

    @Test
    public void metaValueComesFromTheApplicationThenTheActivity() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The test manifest's meta-data gives main_game_activity, while sms_store is absent
        // everywhere yet and so gives null.
        assertEquals("com.branozo.jelly.ControllerActivity", AndroidUtil.getMetaValue(activity, "main_game_activity"));
        assertNull(AndroidUtil.getMetaValue(activity, "sms_store"));

        ActivityInfo info = activity.getPackageManager().getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
        info.metaData = new Bundle();
        info.metaData.putString("sms_store", "migu");
        info.metaData.putString("main_game_activity", "other");
        // addOrUpdateActivity replaces the registered entry, so the next lookup sees the new
        // bundle.
        shadowOf(activity.getPackageManager()).addOrUpdateActivity(info);
        assertEquals("migu", AndroidUtil.getMetaValue(activity, "sms_store"));
        // The application value wins over the activity's "other", so the activity is consulted
        // only for keys the application lacks.
        assertEquals("com.branozo.jelly.ControllerActivity", AndroidUtil.getMetaValue(activity, "main_game_activity"));
        // Only an Activity context looks at activity meta-data.
        assertNull(AndroidUtil.getMetaValue(activity.getApplicationContext(), "sms_store"));
    }
}
