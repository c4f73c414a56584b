/*
 * Checks that QQUtil hands an activity result to the share callback of the listener given to
 * regToQQ, and that registering with an empty qq_app_id logs the unconfigured message under tag
 * "QQUtil". The static tencent field is set to null before each registration, so each call starts
 * without an earlier instance.
 */
package com.branozo.onesdk.platform.qq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.branozo.onesdk.R;
import com.branozo.onesdk.TestHost;
import com.branozo.onesdk.platform.wechat.WechatListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QQUtilTest {
    @Test
    public void shareResultsReachTheListenerOnceRegistered() throws Exception {
        Activity activity = TestHost.activity();
        TestHost.setStatic(QQUtil.class, "tencent", null);
        List<String> shares = new ArrayList<>();
        WechatListener listener = new WechatListener() {
            @Override
            public void onShareCallback(int errCode, Object object) {
                shares.add(errCode + ":" + object);
            }

            @Override
            public void onAuthCallback(int errCode, String code, String state, String lang, String country) {
            }
        };
        QQUtil.regToQQ(activity, listener, null);
        // A result with no data reaches the listener as error -2 with the object "cancel".
        QQUtil.onActivityResult(1, Activity.RESULT_OK, null);
        assertEquals(List.of("-2:cancel"), shares);

        TestHost.setStatic(QQUtil.class, "tencent", null);
        // An empty qq_app_id in the manifest meta-data makes the next registration log the
        // unconfigured message.
        TestHost.meta(activity, "qq_app_id", "");
        QQUtil.regToQQ(activity, listener, null);
        assertEquals(activity.getString(R.string.onesdk_qq_app_id_unconfigured), ShadowLog.getLogsForTag("QQUtil").get(0).msg);
        QQUtil.onActivityResult(1, Activity.RESULT_OK, null);
        // The list still holds only the first entry, so this second result adds nothing after the
        // failed registration.
        assertEquals(List.of("-2:cancel"), shares);
    }
}
