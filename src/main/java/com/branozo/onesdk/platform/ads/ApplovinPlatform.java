/*
 * Wraps one AppLovin incentivized interstitial. init starts the SDK and creates the ad. load
 * preloads it and reports the outcome through loadListener. show plays the ad with rewardListener,
 * and rewardListener alone reports the show result. No reward flag is kept.
 */
package com.branozo.onesdk.platform.ads;

import android.app.Activity;
import android.util.Log;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinSdk;
import com.branozo.onesdk.PlatformEnum;

/**
 * AppLovin rewarded interstitial, reported under the Applovin platform name. The SDK key comes
 * from the manifest, so init takes no parameters.
 */
public class ApplovinPlatform extends AdvertisementPlatform {

    private AppLovinIncentivizedInterstitial incentivizedInterstitial = null;

    public ApplovinPlatform(Activity activity, AdvertisementListener listener) {
        super(activity, listener);
    }

    @Override
    protected void init(String... parameters) {
        if (inited) {
            Log.w("ApplovinPlatform", "It had inited!");
            return;
        }
        super.init(parameters);

        // Nothing here is checked, so the first init always reports success.
        AppLovinSdk.initializeSdk(activity);
        incentivizedInterstitial = AppLovinIncentivizedInterstitial.create(activity);
        inited = true;
        platformListener.onInitResult(true, PlatformEnum.Applovin.getPlatform());
    }

    @Override
    protected boolean isReady() {
        // Ready only after init created the ad and a preload has completed.
        return incentivizedInterstitial != null && incentivizedInterstitial.isAdReadyToDisplay();
    }

    @Override
    protected void load(String... parameters) {
        if (incentivizedInterstitial == null) {
            platformListener.onLoadResult(false, PlatformEnum.Applovin.getPlatform(), "not inited");
            return;
        }
        // Returns at once; adReceived or failedToReceiveAd reports the outcome.
        incentivizedInterstitial.preload(loadListener);
    }

    @Override
    protected void show(String... parameters) {
        if (isReady()) {
            // The result is reported only by rewardListener: a verified reward reports true and a
            // rejected one reports false.
            incentivizedInterstitial.show(activity, rewardListener);
        } else {
            platformListener.onShowResult(false, PlatformEnum.Applovin.getPlatform());
        }
    }

    private final AppLovinAdLoadListener loadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived() {
            platformListener.onLoadResult(true, PlatformEnum.Applovin.getPlatform(), "");
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            // Example: error code 204 is reported as "error code:204".
            platformListener.onLoadResult(false, PlatformEnum.Applovin.getPlatform(), "error code:" + errorCode);
        }
    };

    private final AppLovinAdRewardListener rewardListener = new AppLovinAdRewardListener() {
        @Override
        public void userRewardVerified() {
            platformListener.onShowResult(true, PlatformEnum.Applovin.getPlatform());
        }

        @Override
        public void userRewardRejected() {
            platformListener.onShowResult(false, PlatformEnum.Applovin.getPlatform());
        }
    };
}
