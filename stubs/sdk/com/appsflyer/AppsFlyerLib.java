// Stand-in for the AppsFlyer SDK: it keeps its key and the tracked events (nothing is sent) and answers a UID
// it made for this install.
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static String key;
    private static boolean useHttpFallback;
    /** Events not yet sent, each "name {values}". */
    private static final List<String> events = new CopyOnWriteArrayList<>();

    public static void setAppsFlyerKey(String devKey) {
        key = devKey;
    }

    public static void setUseHTTPFalback(boolean fallback) {
        useHttpFallback = fallback;
    }

    public static void sendTracking(Context context) {
        Log.i(TAG, "tracking started for " + context.getPackageName() + " with key " + key + ", uid " + getAppsFlyerUID(context));
    }

    /** Made at the first call after install and kept in the app's preferences. */
    public static String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
        String uid = prefs.getString("AF_INSTALLATION", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(new Random().nextLong());
            prefs.edit().putString("AF_INSTALLATION", uid).commit();
        }
        return uid;
    }

    public static void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        String event = eventName + " " + new JSONObject(eventValues);
        events.add(event);
        Log.i(TAG, "event kept: " + event);
    }
}
