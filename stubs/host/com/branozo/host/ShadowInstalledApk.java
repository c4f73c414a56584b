// The installed app as the device holds it, as a Robolectric shadow of LoadedApk: like a device's package manager,
// it gives the app a native library folder (Robolectric leaves ApplicationInfo.nativeLibraryDir unset).
package com.branozo.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.pm.ApplicationInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowLoadedApk;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.File;

@Implements(className = "android.app.LoadedApk")
public class ShadowInstalledApk extends ShadowLoadedApk {
    @RealObject
    private Object installed;

    @Implementation
    protected ApplicationInfo getApplicationInfo() {
        ApplicationInfo info = reflector(LoadedApkReflector.class, installed).getApplicationInfo();
        if (info.nativeLibraryDir == null) {
            info.nativeLibraryDir = new File(info.dataDir, "lib").getPath();
        }
        return info;
    }

    @ForType(className = "android.app.LoadedApk")
    interface LoadedApkReflector {
        @Direct
        ApplicationInfo getApplicationInfo();
    }
}
