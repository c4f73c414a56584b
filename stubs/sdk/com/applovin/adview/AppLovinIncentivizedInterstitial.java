// Stand-in for AppLovin's rewarded interstitial; every preload comes back with no fill.
package com.applovin.adview;

import android.app.Activity;
import android.content.Context;

import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;

public class AppLovinIncentivizedInterstitial {

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial();
    }

    public void preload(AppLovinAdLoadListener loadListener) {
        loadListener.failedToReceiveAd(AppLovinAdLoadListener.NO_FILL);
    }

    public boolean isAdReadyToDisplay() {
        return false;
    }

    /**
     * Nothing is preloaded, so no video plays and the reward is rejected.
     */
    public void show(Activity activity, AppLovinAdRewardListener rewardListener) {
        rewardListener.userRewardRejected();
    }
}
