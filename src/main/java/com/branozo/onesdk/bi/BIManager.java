/*
 * Collects analytics events, adds app, device and user fields to each one, and sends them to a
 * configured URL through a Volley request queue. Pending events live in an in-memory list that is
 * mirrored to a private file. Configuration comes from manifest meta-data, with an assets
 * properties file filling any gaps, and nothing is recorded until init accepts a non-empty token,
 * store, region and url. Each record call appends to the cache, rewrites the file and attempts a
 * flush. Only one LogRequest is in flight at a time, and its success listener removes the sent
 * entries and starts the next batch.
 */
package com.branozo.onesdk.bi;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.SystemClock;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branozo.onesdk.utils.AndroidUtil;
import com.branozo.onesdk.utils.MD5Util;
import com.branozo.onesdk.utils.NetworkVolleyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class BIManager {
    /**
     * Keys in the OneSDKPrefsFile preferences that are read back when events are enriched; only
     * non-empty stored values are copied into an event.
     */
    public static final String TRACKING_ENABLE_PREFS_KEY = "onesdk.tracking.enable";
    public static final String TRACKING_LIMITED_PREFS_KEY = "onesdk.tracking.limited";
    public static final String GOOGLE_ID_PREFS_KEY = "onesdk.google.id";
    public static final String FACEBOOK_ID_PREFS_KEY = "onesdk.facebook.id";
    public static final String WECHAT_ID_PREFS_KEY = "onesdk.wechat.id";
    public static final String GAME_UID_PREFS_KEY = "onesdk.game.uid";
    public static final String GAME_LEVEL_PREFS_KEY = "onesdk.game.level";

    private Context context;
    private String store;
    private String token;
    private String region;
    private String url;
    private boolean initialized = false;
    /**
     * Non-null while a request is in flight; flushLogs does nothing while it is set, and either
     * the success or the error listener clears it.
     */
    private LogRequest pendingRequest;
    /**
     * JSON strings not yet acknowledged by the server; stays null until init loads it, and
     * updateCache also uses it as its lock.
     */
    private List<String> cachedLogs;
    private static BIManager instance;
    /**
     * Seconds of elapsedRealtime at the last session start; it is 0 until a start is recorded, so
     * an earlier session_end reports the seconds since boot.
     */
    private long sessionStartTime = 0;

    /**
     * The String[] handed in is treated as the logs to drop from the cache. Clearing
     * pendingRequest before flushLogs lets the next batch of up to ten go out, so a backlog drains
     * at one request per success.
     */
    private Response.Listener<String[]> responseListener = new Response.Listener<String[]>() {
        @Override
        public void onResponse(String[] logs) {
            updateCache(logs, true);
            pendingRequest = null;
            if (cachedLogs.size() > 0) {
                flushLogs();
            }
        }
    };

    private BIManager() {
    }

    /**
     * Creates the single instance on the first call and returns that same object afterwards.
     */
    public static BIManager getInstance() {
        if (instance == null) {
            instance = new BIManager();
        }
        return instance;
    }

    /**
     * Per key, a non-empty manifest meta-data value wins, and an empty or missing one is taken
     * from assets/onesdk.properties. For example, if meta-data gives only the store, the token,
     * region and url come from the file. If the file cannot be opened, only the meta-data values
     * remain, and the overload refuses them if any is empty. A null context does nothing.
     */
    public void init(Context context) {
        if (context != null) {
            ApplicationInfo appInfo = null;
            try {
                // GET_META_DATA is required for metaData to be filled; without it the lookups
                // below see no bundle.
                appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                appInfo = context.getApplicationInfo();
            }
            String oneSdkStore = "";
            String oneSdkToken = "";
            String oneSdkRegion = "";
            String oneSdkUrl = "";
            Properties properties = new Properties();

            if (appInfo != null && appInfo.metaData != null) {
                oneSdkStore = appInfo.metaData.getString("onesdk.store");
                oneSdkToken = appInfo.metaData.getString("onesdk.token");
                oneSdkRegion = appInfo.metaData.getString("onesdk.region");
                oneSdkUrl = appInfo.metaData.getString("onesdk.url");
            }

            AssetManager assetManager = context.getAssets();
            if (assetManager != null) {
                try (InputStream inputStream = assetManager.open("onesdk.properties")) {
                    properties.load(inputStream);
                    oneSdkStore = TextUtils.isEmpty(oneSdkStore) ? properties.getProperty("store") : oneSdkStore;
                    oneSdkToken = TextUtils.isEmpty(oneSdkToken) ? properties.getProperty("token") : oneSdkToken;
                    oneSdkRegion = TextUtils.isEmpty(oneSdkRegion) ? properties.getProperty("region") : oneSdkRegion;
                    oneSdkUrl = TextUtils.isEmpty(oneSdkUrl) ? properties.getProperty("url") : oneSdkUrl;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            init(context, oneSdkToken, oneSdkStore, oneSdkRegion, oneSdkUrl);
        }
    }

    /**
     * Only the first call with all four values non-empty has any effect, and later calls are
     * ignored even with different values. Persisted logs are loaded and flushed before logInstall,
     * so the install event is appended after the old backlog.
     */
    public void init(Context context, String token, String store, String region, String url) {
        if (!initialized && !TextUtils.isEmpty(token) && !TextUtils.isEmpty(store)
                && !TextUtils.isEmpty(region) && !TextUtils.isEmpty(url)) {
            this.context = context;
            this.token = token;
            this.store = store;
            this.region = region;
            this.url = url;
            initialized = true;
            cachedLogs = loadCachedLogs();
            if (cachedLogs.size() > 0) {
                flushLogs();
            }
            // If the old backlog started a request, the flush inside logInstall is skipped, and
            // the install event goes out in a later batch started by responseListener.
            logInstall();
        }
    }

    /**
     * Enriches the caller's object in place, so the caller sees the added fields. App and device
     * fields overwrite same-named keys the caller set. Calls made before init are dropped
     * silently.
     */
    public void recordLog(JSONObject json) {
        if (initialized) {
            addAppInfo(json);
            addDeviceInfo(json);
            addUserInfo(json);
            updateCache(new String[]{json.toString()}, false);
            flushLogs();
        }
    }

    /**
     * The caller's own "event" value is replaced with "purchase". The key is written even when the
     * manager is not initialized, although nothing is then recorded.
     */
    public void recordPurchaseLog(JSONObject json) {
        try {
            json.put("event", "purchase");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        recordLog(json);
    }

    public void recordSessionLog(JSONObject json, boolean isStartSession) {
        // Like recordLog, nothing is recorded before init has set the context and the cache.
        if (!initialized) {
            return;
        }
        if (json == null) {
            json = new JSONObject();
        }

        addAppInfo(json);
        addDeviceInfo(json);
        addUserInfo(json);

        // Times are whole seconds of elapsedRealtime, which does not jump when the wall clock
        // changes. For example, a start at 120000 ms stores 120, and an end at 185500 ms gives 185
        // - 120 = 65 for session_lifetime.
        if (isStartSession) {
            try {
                json.put("event", "session_start");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sessionStartTime = SystemClock.elapsedRealtime() / 1000;
        } else {
            try {
                json.put("event", "session_end");
                json.put("session_lifetime", SystemClock.elapsedRealtime() / 1000 - sessionStartTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        updateCache(new String[]{json.toString()}, false);
        flushLogs();
    }

    /**
     * Records a session event that carries only the enrichment fields and the session keys.
     */
    public void recordSessionLog(boolean isStartSession) {
        recordSessionLog(null, isStartSession);
    }


    /**
     * Sends the install event once per app data store. The flag is set as soon as the event is
     * cached, before the send, so a failed send is not repeated as a new event; the cached copy
     * stays in the file and is sent later.
     */
    private void logInstall() {
        if (!getBoolForKey("onesdk.install.status", false)) {
            JSONObject json = new JSONObject();
            try {
                json.put("event", "install");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            addAppInfo(json);
            addDeviceInfo(json);
            addUserInfo(json);
            updateCache(new String[]{json.toString()}, false);
            setBoolForKey("onesdk.install.status", true);
            flushLogs();
        }
    }

    /**
     * versionName comes from the package manager and stays "1.0" if the lookup fails. client_time
     * is Unix time in seconds.
     */
    private void addAppInfo(JSONObject json) {
        String packageName = context.getPackageName();
        String appVersion = "1.0";
        try {
            appVersion = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        try {
            json.put("app_version", appVersion);
            json.put("store", store);
            json.put("client_time", System.currentTimeMillis() / 1000);
            json.put("region", region);
            json.put("token", token);
            json.put("environment", 1);
            json.put("sdk_version", "1.0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * userid and level come from preferences only when the caller did not supply a non-empty
     * value. gpid, fbid and wechat_id are written whenever the preferences hold them, replacing
     * any caller value.
     */
    private void addUserInfo(JSONObject json) {
        try {
            if (TextUtils.isEmpty(json.optString("userid"))) {
                String uid = getStringForKey(GAME_UID_PREFS_KEY, "");
                if (!TextUtils.isEmpty(uid)) {
                    json.put("userid", uid);
                }
            }
            if (TextUtils.isEmpty(json.optString("level"))) {
                String level = getStringForKey(GAME_LEVEL_PREFS_KEY, "");
                if (!TextUtils.isEmpty(level)) {
                    json.put("level", level);
                }
            }
            String googleId = getStringForKey(GOOGLE_ID_PREFS_KEY, "");
            if (!TextUtils.isEmpty(googleId)) {
                json.put("gpid", googleId);
            }
            String facebookId = getStringForKey(FACEBOOK_ID_PREFS_KEY, "");
            if (!TextUtils.isEmpty(facebookId)) {
                json.put("fbid", facebookId);
            }
            String wechatId = getStringForKey(WECHAT_ID_PREFS_KEY, "");
            if (!TextUtils.isEmpty(wechatId)) {
                json.put("wechat_id", wechatId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void addDeviceInfo(JSONObject json) {
        String androidId = AndroidUtil.getAndroidID(context);
        String imei = AndroidUtil.getIMEI(context);
        String mac = AndroidUtil.getMacAddress(context);
        // mfid is the lowercased MD5 of the Android ID, IMEI and MAC joined by "#", so it changes
        // whenever any of the three changes.
        String mfid = MD5Util.MD5Encode(androidId + "#" + imei + "#" + mac).toLowerCase();

        try {
            json.put("mfid", mfid);
            json.put("device_id", androidId);
            json.put("imei", imei);
            json.put("mac", mac);
            json.put("iccid", AndroidUtil.getICCID(context));
            json.put("imsi", AndroidUtil.getIMSI(context));
            json.put("network", AndroidUtil.getNetworkStatus(context));
            String simOperator = AndroidUtil.getSimOperator(context);
            // The operator code is split as a three-digit MCC and the remaining MNC, so "46001"
            // gives mcc "460" and mnc "01". Codes shorter than five characters add neither field.
            if (simOperator.length() >= 5) {
                json.put("mcc", simOperator.substring(0, 3));
                json.put("mnc", simOperator.substring(3));
            }
            String trackingEnabled = getStringForKey(TRACKING_ENABLE_PREFS_KEY, "");
            if (!TextUtils.isEmpty(trackingEnabled)) {
                json.put("tracking_enabled", trackingEnabled);
            }
            String trackingLimited = getStringForKey(TRACKING_LIMITED_PREFS_KEY, "");
            if (!TextUtils.isEmpty(trackingLimited)) {
                json.put("tracking_limited", trackingLimited);
            }
            json.put("language", AndroidUtil.getLanguage());
            json.put("os_name", "Android");
            json.put("os_version", AndroidUtil.getOSVersion());
            json.put("device_name", AndroidUtil.getDeviceModel());
            json.put("is_root", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appending adds each log in order. Removal drops, for each given log, only the first equal
     * entry, so a string cached twice and sent once leaves one copy behind. Either way the whole
     * list is rewritten to the file inside the lock.
     */
    private void updateCache(String[] logs, boolean isRemove) {
        synchronized (cachedLogs) {
            if (!isRemove) {
                for (String json : logs) {
                    cachedLogs.add(json);
                }
            } else {
                for (String json : logs) {
                    for (int i = 0; i < cachedLogs.size(); i++) {
                        String log = cachedLogs.get(i);
                        if (json.equals(log)) {
                            cachedLogs.remove(i);
                            break;

                        }
                    }
                }
            }
            saveCache();
        }
    }

    /**
     * Sends at most ten logs per request. For example, 23 cached logs go out as 10, then 10, then
     * 3, each batch starting from responseListener. On error the logs stay cached with no retry
     * here, and they go out on the next record call or the next init.
     */
    private void flushLogs() {
        if (pendingRequest == null) {
            List<String> logs;
            // Large backlogs go out in parts. The rest is sent from responseListener after each
            // success.
            // Copies, so events added while the request is in flight do not change its payload.
            if (cachedLogs.size() > 10) {
                logs = new ArrayList<>(cachedLogs.subList(0, 10));
            } else {
                logs = new ArrayList<>(cachedLogs);
            }
            pendingRequest = new LogRequest(url, logs, responseListener, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    pendingRequest = null;
                }
            });
            NetworkVolleyManager.getInstance(context).addToRequestQueue(pendingRequest);
        }
    }

    /**
     * Creates an empty file if none exists and returns an empty list if that fails. Each non-empty
     * line becomes one log.
     */
    private List<String> loadCachedLogs() {
        List<String> logs = new ArrayList<>();
        File cachedFile = new File(context.getFilesDir(), "onesdk.cached.dat");
        if (!cachedFile.exists()) {
            try {
                if (!cachedFile.createNewFile()) {
                    return logs;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return logs;
            } catch (Throwable e) {
                return logs;
            }
        }
        // A file over 512000 bytes is deleted, and the open that follows finds no file, so the
        // backlog is discarded and an empty list is returned.
        if (cachedFile.length() > (1024l * 500)) { // 500k
            cachedFile.delete();
        }
        try {
            FileInputStream fis = context.openFileInput("onesdk.cached.dat");
            if (fis != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(fis);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString;

                receiveString = bufferedReader.readLine();
                while (receiveString != null) {
                    // saveCache ends each entry with "\n\r", which readLine reads as a line end
                    // followed by an empty line, so skipping empty strings keeps only the stored
                    // logs.
                    if (!TextUtils.isEmpty(receiveString)) {
                        logs.add(receiveString);
                    }
                    receiveString = bufferedReader.readLine();
                }
                bufferedReader.close();
                inputStreamReader.close();
                fis.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return logs;
    }

    /**
     * Rewrites the whole file from cachedLogs, replacing its previous contents, so the file always
     * matches the list after each updateCache.
     */
    private void saveCache() {
        try {
            FileOutputStream fos = context.openFileOutput("onesdk.cached.dat", Context.MODE_PRIVATE);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fos);

            for (String logJson : cachedLogs) {
                outputStreamWriter.append(logJson);
                outputStreamWriter.append("\n\r");
            }
            outputStreamWriter.close();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * commit writes to disk before returning, so the value persists even if the process ends right
     * afterwards.
     */
    public void setStringForKey(String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences("OneSDKPrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * getString throws when the stored value is not a String; the fallback returns the stored
     * object's string form, so an Integer 7 becomes "7".
     */
    public String getStringForKey(String key, String defaultValue) {
        String returnValue = null;
        SharedPreferences preferences = context.getSharedPreferences("OneSDKPrefsFile", Context.MODE_PRIVATE);
        try {
            returnValue = preferences.getString(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            Object obj = preferences.getAll().get(key);
            returnValue = obj.toString();
        }
        return returnValue;
    }

    public void setBoolForKey(String key, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences("OneSDKPrefsFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * When the stored value is not a boolean, a String counts as true only if it parses as "true",
     * an Integer or Float counts as true when non-zero, and any other type returns false rather
     * than defaultValue.
     */
    public boolean getBoolForKey(String key, boolean defaultValue) {
        boolean returnValue = false;
        SharedPreferences preferences = context.getSharedPreferences("OneSDKPrefsFile", Context.MODE_PRIVATE);
        try {
            returnValue = preferences.getBoolean(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
            Object obj = preferences.getAll().get(key);
            if (obj instanceof String) {
                returnValue = Boolean.parseBoolean(obj.toString());
            } else if (obj instanceof Integer) {
                returnValue = ((Integer) obj).intValue() != 0;
            } else if (obj instanceof Float) {
                returnValue = ((Float) obj).floatValue() != 0 ? true : false;
            }
        }
        return returnValue;
    }
}
