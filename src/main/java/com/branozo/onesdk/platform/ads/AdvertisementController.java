/*
 * Builds a map of rewarded-video platform wrappers keyed by platform name, registering a wrapper
 * only when PlatformClassChecker reports its SDK class present; some platforms also require listed
 * adapter classes to be absent. Callers then drive the registered platforms through this
 * controller: initAds and loadAds take a JSON array of per-platform requests, showAds takes one
 * JSON object, and empty input or malformed JSON falls back to acting on all platforms without
 * parameters. Results reach callers through the platforms' own listener callbacks, while the
 * controller reports its own lookup failures through listener. Activity lifecycle calls are
 * forwarded to each platform, and the last constructed controller is published in instance.
 */
package com.branozo.onesdk.platform.ads;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.widget.Toast;

import com.branozo.onesdk.PlatformEnum;
import com.branozo.onesdk.utils.PlatformClassChecker;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdvertisementController {


    /**
     * Assigned as the last step of the constructor, so it holds the most recently constructed
     * controller and stays null until one is built.
     */
    public static AdvertisementController instance;

    /**
     * Keyed by PlatformEnum names. initAds, loadAds and showAds lowercase the requested name
     * before the lookup, while isAdReady and showDebugActivity use it as given. HashMap iteration
     * order is unspecified, so "first ready platform" below means first in that order, not in
     * registration order.
     */
    private Map<String, AdvertisementPlatform> platforms;

    private Activity activity;

    private AdvertisementListener listener;

    /**
     * Fallback used when no bridge listener is given; it only shows a short Toast on activity for
     * each result.
     */
    private AdvertisementListener defaultListener = new AdvertisementListener() {

        @Override
        public void onInitResult(boolean isSuccess, String adType) {
            Toast.makeText(activity, adType + " init result:" + isSuccess, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onLoadResult(boolean isReady, String adType, String errorMsg) {
            Toast.makeText(activity, adType + " load result:" + isReady + ", error msg:" + errorMsg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onShowResult(boolean isRewarded, String adType) {
            Toast.makeText(activity, adType + " show result:" + isRewarded, Toast.LENGTH_SHORT).show();
        }
    };


    public AdvertisementController(Activity activity, AdvertisementListener bridgeListener) {
        platforms = new HashMap<>();
        this.activity = activity;

        // Only this controller's own calls use the defaulted listener. Every platform below
        // receives bridgeListener exactly as passed.
        if (bridgeListener == null) {
            this.listener = defaultListener;
        } else {
            this.listener = bridgeListener;
        }


        // A platform is registered only when its first class is reported and none of the following
        // ones are. Otherwise no wrapper exists for it, and requests that name it are treated as
        // unknown platforms.
        if (PlatformClassChecker.classExists("com.google.android.gms.ads.reward.RewardedVideoAd")
                && !PlatformClassChecker.classExists("com.ironsource.adapters.admob.AdMobAdapter")) {
            platforms.put(PlatformEnum.Admob.getPlatform(), new AdmobPlatform(activity, bridgeListener));
        }

        if (PlatformClassChecker.classExists("com.vungle.publisher.VunglePub")
                && !PlatformClassChecker.classExists("com.vungle.mediation.VungleAdapter")
                && !PlatformClassChecker.classExists("com.ironsource.adapters.vungle.VungleAdapter")) {
            platforms.put(PlatformEnum.Vungle.getPlatform(), new VunglePlatform(activity, bridgeListener));
        }

        if (PlatformClassChecker.classExists("com.unity3d.ads.UnityAds")
                && !PlatformClassChecker.classExists("com.google.ads.mediation.unity.UnityAdapter")
                && !PlatformClassChecker.classExists("com.ironsource.adapters.unityads.UnityAdsAdapter")) {
            platforms.put(PlatformEnum.UnityAds.getPlatform(), new UnityAdsPlatform(activity, bridgeListener));
        }

        if (PlatformClassChecker.classExists("com.applovin.sdk.AppLovinSdk") // is included applovin jar
                && !PlatformClassChecker.classExists("com.applovin.mediation.ApplovinAdapter") // not include admob applovin adapter
                && !PlatformClassChecker.classExists("com.ironsource.adapters.applovin.AppLovinAdapter")) { // not include ironsource applovin adapter
            platforms.put(PlatformEnum.Applovin.getPlatform(), new ApplovinPlatform(activity, bridgeListener));
        }

        if (PlatformClassChecker.classExists("com.inmobi.sdk.InMobiSdk")
                && !PlatformClassChecker.classExists("com.google.ads.mediation.inmobi.InMobiAdapter")) {
            platforms.put(PlatformEnum.Inmobi.getPlatform(), new InmobiPlatform(activity, bridgeListener));
        }

        if (PlatformClassChecker.classExists("com.adcolony.sdk.AdColony")
                && !PlatformClassChecker.classExists("com.jirbo.adcolony.AdColonyAdapter")
                && !PlatformClassChecker.classExists("com.ironsource.adapters.adcolony.AdColonyAdapter")) {
            platforms.put(PlatformEnum.AdColony.getPlatform(), new AdColonyPlatform(activity, bridgeListener));
        }

        if (PlatformClassChecker.classExists("com.mobvista.msdk.MobVistaSDK")) {
            platforms.put(PlatformEnum.Mobvista.getPlatform(), new MobvistaPlatform(activity, bridgeListener));
        }

        if (PlatformClassChecker.classExists("cn.sirius.nga.NGASDK")) {
            platforms.put(PlatformEnum.Ngad.getPlatform(), new NgadPlatform(activity, bridgeListener));
        }

        if (PlatformClassChecker.classExists("com.yumi.android.sdk.ads.publish.YumiMedia")) {
            platforms.put(PlatformEnum.Yumiad.getPlatform(), new YumiAdPlatform(activity, bridgeListener));
        }

        // Both mediation wrappers share the Mediation key, and the else-if gives AvidlyAdsSdk
        // priority, so at most one of them is registered.
        if (PlatformClassChecker.classExists("com.avidly.ads.AvidlyAdsSdk")) {
            platforms.put(PlatformEnum.Mediation.getPlatform(), new AvidlyPlatform(activity, bridgeListener));
        } else if (PlatformClassChecker.classExists("com.ironsource.mediationsdk.IronSource")) {
            platforms.put(PlatformEnum.Mediation.getPlatform(), new IronSourcePlatform(activity, bridgeListener));
        }

        // Published only after all registrations, so the map is already filled in when instance is
        // assigned.
        instance = this;
    }

    /**
     * Example input: [{"platform":"UnityAds","parameters":["id1"]}] looks up "unityads" and calls
     * its init("id1"). An entry with no platform field looks up the empty string. An unmatched
     * name is reported as onInitResult(false, lowercased name) through listener.
     */
    public void initAds(String info) {
        if (TextUtils.isEmpty(info)) {
            // Empty or null info initialises every registered platform with no parameters.
            for (String key : platforms.keySet()) {
                AdvertisementPlatform platform = platforms.get(key);
                platform.init();
            }
        } else {
            try {
                JSONArray platformArray = new JSONArray(info);
                for (int i = 0; i < platformArray.length(); i++) {
                    JSONObject jo = platformArray.getJSONObject(i);
                    if (jo != null) {
                        String platformName = jo.optString("platform", "");
                        JSONArray parametersArray = jo.optJSONArray("parameters");
                        String[] parameters = null;
                        // A missing or empty parameters array yields a zero-length array, so the
                        // copy loop below is skipped and parametersArray is never read while null.
                        if (parametersArray != null && parametersArray.length() != 0) {
                            parameters = new String[parametersArray.length()];
                        } else {
                            parameters = new String[0];
                        }
                        for (int j = 0; j < parameters.length; j++) {
                            parameters[j] = parametersArray.optString(j);
                        }

                        if (platforms.containsKey(platformName.toLowerCase())) {
                            platforms.get(platformName.toLowerCase()).init(parameters);
                        } else {
                            listener.onInitResult(false, platformName.toLowerCase());
                        }

                    }
                }
            } catch (Exception ex) {
                // Reached by malformed JSON, by a non-object entry (getJSONObject throws), or by
                // any exception thrown from a platform's init inside the loop. Every platform is
                // then initialised without parameters, including any already initialised in the
                // loop.
                for (String key : platforms.keySet()) {
                    AdvertisementPlatform platform = platforms.get(key);
                    platform.init();
                }
            }
        }
    }

    /**
     * Returns the key of a ready platform, or the empty string when none is ready. With an empty
     * name it returns the first ready key in map iteration order. Otherwise it returns the name
     * itself only when that exact key exists and its platform is ready.
     */
    public String isAdReady(String platformName) {
        String result = "";
        if (TextUtils.isEmpty(platformName)) {
            for (String key : platforms.keySet()) {
                if (platforms.get(key).isReady()) {
                    result = key;
                    break;
                }
            }
        } else {
            if (platforms.containsKey(platformName) && platforms.get(platformName).isReady()) {
                result = platformName;
            } else {
                result = "";
            }
        }
        return result;
    }

    /**
     * Uses the same JSON array format and fallbacks as initAds but calls load. A name with no
     * registered platform is skipped silently rather than reported.
     */
    public void loadAds(String info) {
        if (TextUtils.isEmpty(info)) {
            for (String key : platforms.keySet()) {
                AdvertisementPlatform platform = platforms.get(key);
                platform.load();
            }
        } else {
            try {
                JSONArray platformArray = new JSONArray(info);
                for (int i = 0; i < platformArray.length(); i++) {
                    JSONObject jo = platformArray.getJSONObject(i);
                    if (jo != null) {
                        String platformName = jo.optString("platform", "");
                        JSONArray parametersArray = jo.optJSONArray("parameters");
                        String[] parameters = null;
                        if (parametersArray != null && parametersArray.length() != 0) {
                            parameters = new String[parametersArray.length()];
                        } else {
                            parameters = new String[0];
                        }
                        for (int j = 0; j < parameters.length; j++) {
                            parameters[j] = parametersArray.optString(j);
                        }

                        if (platforms.containsKey(platformName.toLowerCase())) {
                            platforms.get(platformName.toLowerCase()).load(parameters);
                        }

                    }
                }
            } catch (Exception ex) {
                for (String key : platforms.keySet()) {
                    AdvertisementPlatform platform = platforms.get(key);
                    platform.load();
                }
            }
        }
    }

    /**
     * This and each lifecycle method below forward the call unchanged to every registered
     * platform, in map iteration order.
     */
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        for (String key : platforms.keySet()) {
            platforms.get(key).onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (String key : platforms.keySet()) {
            platforms.get(key).onConfigurationChanged(newConfig);
        }
    }

    public void onCreate() {
        for (String key : platforms.keySet()) {
            platforms.get(key).onCreate();
        }
    }

    public void onDestroy() {
        for (String key : platforms.keySet()) {
            platforms.get(key).onDestroy();
        }
    }

    public void onNewIntent(Intent intent) {
        for (String key : platforms.keySet()) {
            platforms.get(key).onNewIntent(intent);
        }
    }

    public void onPause() {
        for (String key : platforms.keySet()) {
            platforms.get(key).onPause();
        }
    }

    public void onRestart() {
        for (String key : platforms.keySet()) {
            platforms.get(key).onRestart();
        }
    }

    public void onResume() {
        for (String key : platforms.keySet()) {
            platforms.get(key).onResume();
        }
    }

    public void onStart() {
        for (String key : platforms.keySet()) {
            platforms.get(key).onStart();
        }
    }

    public void onStop() {
        for (String key : platforms.keySet()) {
            platforms.get(key).onStop();
        }
    }

    /**
     * Unlike initAds and loadAds, info here is a single JSON object such as
     * {"platform":"vungle","parameters":[]}. With empty info it shows the first ready platform in
     * map iteration order and stops there.
     */
    public void showAds(String info) {
        if (TextUtils.isEmpty(info)) {
            boolean isFind = false;
            for (String key : platforms.keySet()) {
                if (platforms.get(key).isReady()) {
                    isFind = true;
                    platforms.get(key).show();
                    break;
                }
            }

            if (!isFind) {
                // When no platform is ready, the explanatory message is passed in the adType
                // argument of onShowResult.
                listener.onShowResult(false, "no ads is ready.");
            }
        } else {
            try {
                JSONObject jo = new JSONObject(info);
                if (jo != null) {
                    String platformName = jo.optString("platform", "");
                    JSONArray parametersArray = jo.optJSONArray("parameters");
                    String[] parameters = null;
                    if (parametersArray != null && parametersArray.length() != 0) {
                        parameters = new String[parametersArray.length()];
                    } else {
                        parameters = new String[0];
                    }
                    for (int j = 0; j < parameters.length; j++) {
                        parameters[j] = parametersArray.optString(j);
                    }

                    if (platforms.containsKey(platformName.toLowerCase())) {
                        platforms.get(platformName.toLowerCase()).show(parameters);
                    } else {
                        // An unknown platform is reported through listener, with the original
                        // name, not the lowercased one, in the message.
                        listener.onShowResult(false, "no this ad platform:" + platformName);
                    }
                }
            } catch (Exception ex) {
                // Malformed JSON, or an exception thrown from the chosen platform's show, falls
                // back to the same first-ready search as empty info, with its own message when
                // nothing is ready.
                boolean isFind = false;
                for (String key : platforms.keySet()) {
                    if (platforms.get(key).isReady()) {
                        isFind = true;
                        platforms.get(key).show();
                        break;
                    }
                }

                if (!isFind) {
                    listener.onShowResult(false, "json error and no ads is ready.");
                }
            }
        }
    }

    /**
     * Only an exact, non-empty key match opens the platform's debug screen; any other name does
     * nothing.
     */
    public void showDebugActivity(String platformName) {
        if (!TextUtils.isEmpty(platformName) && platforms.containsKey(platformName)) {
            platforms.get(platformName).showDebugActivity();
        }
    }
}
