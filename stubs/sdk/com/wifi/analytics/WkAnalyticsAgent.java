// Stand-in for the WiFi analytics SDK's agent: starts and records nothing.
package com.wifi.analytics;

import android.content.Context;

public class WkAnalyticsAgent {
    public static void startWithConfigure(WkAnalyticsConfig config) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
