// Stand-in for the game's native half (DeviceManager's native methods), as a Robolectric shadow: it keeps
// and prints every message the game receives and answers the getters from the state the game holds;
// hasClass also answers which SDKs the channel build bundles (-Djelly.sdks), as PlatformClassChecker does.
package com.branozo.host;

import android.content.Context;
import android.content.pm.PackageManager;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(className = "com.branozo.client.jni.DeviceManager")
public class ShadowDeviceManager {
    /** Every nativeCall as {action, json}, in order. */
    public static final List<String[]> received = new CopyOnWriteArrayList<>();
    /** SDK classes this channel build does not bundle, though the shared class path has their stand-ins. */
    public static final Set<String> notBundled = new HashSet<>();
    private static int payChannel = 0;

    @Implementation
    protected static void nativeCallAction(String action, String json) {
        received.add(new String[]{action, json});
        System.out.println("game received " + action + ": " + json);
        if ("IAP_INIT".equals(action)) {
            try {
                payChannel = new JSONObject(json).optInt("payChannel", payChannel);
            } catch (Exception e) {
                // not the JSON the game expects: it keeps its channel
            }
        }
    }

    /** The last message of this action the game received, or null. */
    public static String last(String action) {
        for (int i = received.size() - 1; i >= 0; i--) {
            if (received.get(i)[0].equals(action)) {
                return received.get(i)[1];
            }
        }
        return null;
    }

    /** The class-name prefixes of the SDKs the channel build bundles (-Djelly.sdks=PREFIX,...), or null: every stand-in. */
    private static final String[] sdks = System.getProperty("jelly.sdks") == null ? null : System.getProperty("jelly.sdks").split(",");

    /** Whether the channel build bundles the class: DeviceManager.hasClass and PlatformClassChecker ask this. */
    public static boolean bundles(String className) {
        try {
            Class.forName(className);
        } catch (Throwable e) {
            return false;
        }
        if (notBundled.contains(className)) {
            return false;
        }
        if (sdks == null) {
            return true;
        }
        for (String prefix : sdks) {
            if (className.startsWith(prefix.trim())) {
                return true;
            }
        }
        return false;
    }

    @Implementation
    protected static boolean hasClass(String className) {
        return bundles(className);
    }

    @Implementation
    protected static String nativeClientVersion() {
        Context context = Cocos2dxActivity.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    @Implementation
    protected static String nativeGateway() {
        return HostServers.gatewayUrl();
    }

    @Implementation
    protected static int nativeGetUserID() {
        return Cocos2dxHelper.getIntegerForKey("JELLY_USER_ID", 0);
    }

    @Implementation
    protected static int nativeGetCurrentPlatform() {
        return payChannel;
    }
}
