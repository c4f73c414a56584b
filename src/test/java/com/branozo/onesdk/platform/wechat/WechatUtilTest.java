/*
 * Checks that WechatUtil.regToWx creates its static api without logging when the activity has an
 * app id. When wx_app_id meta-data is empty, it logs the unconfigured message under tag
 * "WechatUtil". The api field is cleared first, so the check sees what this registration sets.
 */
package com.branozo.onesdk.platform.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.branozo.onesdk.R;
import com.branozo.onesdk.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WechatUtilTest {
    @Test
    public void registersOnlyWithAnAppId() throws Exception {
        Activity activity = TestHost.activity();
        TestHost.setStatic(WechatUtil.class, "api", null);
        WechatUtil.regToWx(activity, null, null);
        assertTrue(ShadowLog.getLogsForTag("WechatUtil").isEmpty());
        assertNotNull(TestHost.getStatic(WechatUtil.class, "api"));

        TestHost.meta(activity, "wx_app_id", "");
        WechatUtil.regToWx(activity, null, null);
        // Index 0 is the message from the second call, because the first registration logged
        // nothing.
        assertEquals(activity.getString(R.string.onesdk_wechat_app_id_unconfigured), ShadowLog.getLogsForTag("WechatUtil").get(0).msg);
    }
}
