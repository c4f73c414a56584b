/*
 * Drives AdColony's static API for a single zone. init configures the SDK and registers the reward
 * listener. load requests an interstitial, and the answer arrives in interstitialListener. show
 * plays the stored ad. The reward flag is reset before each show, set by rewardListener during
 * playback and reported when the ad closes, so one show's reward never carries into the next.
 */
package com.branozo.onesdk.platform.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyRewardListener;
import com.branozo.onesdk.PlatformEnum;

/**
 * AdColony rewarded video for one zone, reported under the AdColony platform name. Parameters:
 * app id, zone id.
 */
public class AdColonyPlatform extends AdvertisementPlatform {

    /**
     * Stays empty until init receives at least two parameters; load requests ads for this zone.
     */
    private String zoneId = "";

    private boolean rewarded = false;

    /**
     * Set when a request is filled and cleared on show, so each loaded ad plays at most once and
     * isReady is false until the next fill.
     */
    private AdColonyInterstitial interstitial = null;

    public AdColonyPlatform(Activity activity, AdvertisementListener listener) {
        super(activity, listener);
    }

    @Override
    protected void init(String... parameters) {
        if (inited) {
            Log.w("AdColonyPlatform", "It had inited!");
            return;
        }
        super.init(parameters);

        // With fewer than two parameters both the app id and the zone stay empty, which makes init
        // fail and report false.
        String appId = parameters.length >= 2 ? parameters[0] : "";
        if (parameters.length >= 2) {
            zoneId = parameters[1];
        }

        // configure answers at once whether the SDK took the ids.
        inited = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(zoneId) && AdColony.configure(activity, appId, zoneId);
        if (inited) {
            // Registered only after configure succeeds, so a failed init never receives reward
            // events.
            AdColony.setRewardListener(rewardListener);
        }
        platformListener.onInitResult(inited, PlatformEnum.AdColony.getPlatform());
    }

    @Override
    protected boolean isReady() {
        // An expired ad counts as not ready, so show reports a failure instead of playing it.
        return interstitial != null && !interstitial.isExpired();
    }

    @Override
    protected void load(String... parameters) {
        if (!inited) {
            platformListener.onLoadResult(false, PlatformEnum.AdColony.getPlatform(), "not inited");
            return;
        }
        // Returns no result itself; onRequestFilled or onRequestNotFilled reports the outcome
        // later.
        AdColony.requestInterstitial(zoneId, interstitialListener);
    }

    @Override
    protected void show(String... parameters) {
        if (isReady()) {
            rewarded = false;
            interstitial.show();
            interstitial = null;
        } else {
            platformListener.onShowResult(false, PlatformEnum.AdColony.getPlatform());
        }
    }

    private final AdColonyRewardListener rewardListener = new AdColonyRewardListener() {
        @Override
        public void onReward(boolean success) {
            // A false success leaves rewarded false, so closing the ad then reports no reward.
            rewarded = success;
        }
    };

    private final AdColonyInterstitialListener interstitialListener = new AdColonyInterstitialListener() {
        @Override
        public void onRequestFilled(AdColonyInterstitial ad) {
            interstitial = ad;
            platformListener.onLoadResult(true, PlatformEnum.AdColony.getPlatform(), "");
        }

        @Override
        public void onRequestNotFilled(String zone) {
            platformListener.onLoadResult(false, PlatformEnum.AdColony.getPlatform(), "not filled: " + zone);
        }

        @Override
        public void onClosed(AdColonyInterstitial ad) {
            platformListener.onShowResult(rewarded, PlatformEnum.AdColony.getPlatform());
        }
    };
}
