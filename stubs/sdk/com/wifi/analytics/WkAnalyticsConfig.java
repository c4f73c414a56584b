// Stand-in for the WiFi analytics SDK's configuration; it only keeps the values.
package com.wifi.analytics;

import android.app.Application;

public class WkAnalyticsConfig {
    public final String appId;
    public final String channel;

    public WkAnalyticsConfig(Application app, String appId, String aesKey, String aesIv, String md5, String channel) {
        this.appId = appId;
        this.channel = channel;
    }
}
