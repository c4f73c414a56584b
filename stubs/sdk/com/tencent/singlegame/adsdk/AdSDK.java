// Stand-in for the Tencent single-game ad SDK: shows no ads.
package com.tencent.singlegame.adsdk;

import android.app.Activity;

public class AdSDK {
    public static void init(Activity activity, String version, String channel, int mode) {
    }

    public static void setLoginData(String type, String appId, String openId, int platform) {
    }

    public static void showFloatingAdView() {
    }

    public static void showStartAdView() {
    }

    public static void setPaused() {
    }

    public static void setResumed() {
    }

    public static void uninit() {
    }
}
