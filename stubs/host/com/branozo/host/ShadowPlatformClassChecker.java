// The device's part of PlatformClassChecker.classExists, as a Robolectric shadow: an SDK class is there when the
// channel build bundles it (ShadowDeviceManager.bundles, the rule DeviceManager.hasClass follows too).
package com.branozo.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.branozo.onesdk.utils.PlatformClassChecker")
public class ShadowPlatformClassChecker {
    @Implementation
    protected static boolean classExists(String className) {
        return ShadowDeviceManager.bundles(className);
    }
}
