/*
 * Checks how PlatformEnum constants match a platform name or channel number given as a string, and
 * how getValueOf maps a channel number back to a constant.
 */
package com.branozo.onesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlatformEnumTest {

    @Test
    public void matchesByNameOrByChannelNumber() {
        assertTrue(PlatformEnum.Vivo.equals("VIVO"));
        assertTrue(PlatformEnum.Vivo.equals("12"));
        // Channel 9 is shared: both iPayNow and Wechat match it.
        assertTrue(PlatformEnum.iPayNow.equals("9") && PlatformEnum.Wechat.equals("9"));
        assertFalse(PlatformEnum.Vivo.equals("vivo2"));
        // The cast picks the String overload; null matches nothing.
        assertFalse(PlatformEnum.Vivo.equals((String) null));
        assertFalse(PlatformEnum.Facebook.equals(-1));
        assertTrue(PlatformEnum.Facebook.equals("facebook"));
        assertEquals("unityads", PlatformEnum.UnityAds.getPlatform());
    }

    @Test
    public void getValueOfTakesTheFirstConstantWithTheChannel() {
        assertEquals(PlatformEnum.Ysdk, PlatformEnum.getValueOf(PlatformEnum.class, 8));
        // For the shared channel 9 the expected constant is iPayNow, not Wechat; a channel no
        // constant has gives null.
        assertEquals(PlatformEnum.iPayNow, PlatformEnum.getValueOf(PlatformEnum.class, 9));
        assertEquals(PlatformEnum.Null, PlatformEnum.getValueOf(PlatformEnum.class, -1));
        assertNull(PlatformEnum.getValueOf(PlatformEnum.class, 12345));
    }
}
