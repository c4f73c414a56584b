/*
 * Wraps the single RewardedVideoAd instance that MobileAds hands out for the activity. init
 * initializes MobileAds and attaches the listener field. load requests the ad unit, and show plays
 * a loaded video. onRewarded sets the reward flag during playback, and onRewardedVideoAdClosed
 * reports it after show has cleared it.
 */
package com.branozo.onesdk.platform.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.branozo.onesdk.PlatformEnum;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * AdMob rewarded video, reported under the Admob platform name. Parameters: app id, ad unit id.
 */
public class AdmobPlatform extends AdvertisementPlatform {

    private String appId = "";
    private String adUnitId = "";

    private boolean rewarded = false;

    private RewardedVideoAd rewardedVideoAd = null;

    public AdmobPlatform(Activity activity, AdvertisementListener listener) {
        super(activity, listener);
    }

    @Override
    protected void init(String... parameters) {
        if (inited) {
            Log.w("AdmobPlatform", "It had inited!");
            return;
        }
        super.init(parameters);

        // With fewer than two parameters both ids stay empty, and init reports failure.
        if (parameters.length >= 2) {
            appId = parameters[0];
            adUnitId = parameters[1];
        }

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(adUnitId)) {
            platformListener.onInitResult(false, PlatformEnum.Admob.getPlatform());
        } else {
            MobileAds.initialize(activity, appId);
            rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
            // listener here is the RewardedVideoAdListener field below, not the constructor's
            // AdvertisementListener, which the base class keeps as platformListener.
            rewardedVideoAd.setRewardedVideoAdListener(listener);
            inited = true;
            platformListener.onInitResult(true, PlatformEnum.Admob.getPlatform());
        }
    }

    @Override
    protected boolean isReady() {
        return rewardedVideoAd != null && rewardedVideoAd.isLoaded();
    }

    @Override
    protected void load(String... parameters) {
        // Tests the ad object rather than inited; init sets both together.
        if (rewardedVideoAd == null) {
            platformListener.onLoadResult(false, PlatformEnum.Admob.getPlatform(), "not inited");
            return;
        }
        // The outcome arrives in onRewardedVideoAdLoaded or onRewardedVideoAdFailedToLoad.
        rewardedVideoAd.loadAd(adUnitId);
    }

    @Override
    protected void show(String... parameters) {
        if (isReady()) {
            // Cleared so only a reward from this video is reported on close.
            rewarded = false;
            rewardedVideoAd.show();
        } else {
            platformListener.onShowResult(false, PlatformEnum.Admob.getPlatform());
        }
    }

    private final RewardedVideoAdListener listener = new RewardedVideoAdListener() {
        @Override
        public void onRewardedVideoAdLoaded() {
            platformListener.onLoadResult(true, PlatformEnum.Admob.getPlatform(), "");
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            // Example: error code 3 is reported as "error code:3".
            platformListener.onLoadResult(false, PlatformEnum.Admob.getPlatform(), "error code:" + errorCode);
        }

        @Override
        public void onRewarded() {
            rewarded = true;
        }

        @Override
        public void onRewardedVideoAdClosed() {
            // Reports false when the video closes before onRewarded fires.
            platformListener.onShowResult(rewarded, PlatformEnum.Admob.getPlatform());
        }
    };
}
