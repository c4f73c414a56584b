/*
 * Wraps a rewarded-video mediation SDK as an AdvertisementPlatform. init starts the SDK and
 * attaches the callback listener, show plays a video for a non-empty scene name, and the close
 * callback reports whether a reward callback arrived since that show. Loading is left to the SDK,
 * so load does nothing and readiness is read straight from the ad object.
 */
package com.branozo.onesdk.platform.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.avidly.ads.AvidlyAdsSdk;
import com.avidly.ads.AvidlyRewardVideoAd;
import com.avidly.ads.wrapper.video.AvidlyRewardVideoAdListener;
import com.branozo.onesdk.PlatformEnum;

public class AvidlyPlatform extends AdvertisementPlatform {

    private boolean rewarded = false;

    private AvidlyRewardVideoAd videoAd = null;

    protected AvidlyPlatform(Activity activity, AdvertisementListener listener) {
        super(activity, listener);
    }

    @Override
    protected void init(String... parameters) {
        super.init(parameters);

        AvidlyAdsSdk.init(activity.getApplicationContext(), AvidlyAdsSdk.AvidlyAdsGlobalZone.AvidlyAdsGlobalZoneForeign);
        AvidlyAdsSdk.setDebuggable(false);
        videoAd = AvidlyRewardVideoAd.getInstance(activity);
        // listener is the field declared further down. Field initialisers run at construction, so
        // it is already set when init attaches it here.
        videoAd.setAvidlyVideoAdListener(listener);
        // Initialisation is reported as successful right away, without waiting for any SDK
        // callback.
        inited = true;
        if (platformListener != null) {
            platformListener.onInitResult(true, PlatformEnum.Mediation.getPlatform());
        }
    }

    @Override
    protected boolean isReady() {
        return videoAd != null && videoAd.isReady();
    }

    @Override
    protected void load(String... parameters) {

    }

    @Override
    protected void show(String... parameters) {
        // parameters[0] is the show scene. An empty scene or an unready ad reports a failed show
        // instead of playing.
        if (isReady() && parameters.length >= 1 && !TextUtils.isEmpty(parameters[0])) {
            // Cleared before each show so that a reward from an earlier video cannot count for
            // this one.
            rewarded = false;
            videoAd.show(parameters[0]);
        } else {
            if (platformListener != null) {
                platformListener.onShowResult(false, PlatformEnum.Mediation.getPlatform());
            }
            Log.i("UpltvPlatform", "Advertisement is not ready or showScene is empty.");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoAd != null) {
            videoAd.destroy();
        }
    }


    private AvidlyRewardVideoAdListener listener = new AvidlyRewardVideoAdListener() {
        @Override
        public void onVideoAdClicked() {
            Log.i("UpltvPlatform", "onVideoAdClicked");
        }

        @Override
        public void onVideoAdClosed() {
            Log.i("UpltvPlatform", "onVideoAdClosed");
            // Reports the flag set by onVideoAdReward or onVideoAdDontReward; if neither arrived,
            // the false set in show() is reported.
            if (platformListener != null) {
                platformListener.onShowResult(rewarded, PlatformEnum.Mediation.getPlatform());
            }
        }

        @Override
        public void onVideoAdDisplayed() {
            Log.i("UpltvPlatform", "onVideoAdDisplayed");
        }

        @Override
        public void onVideoAdDontReward(String s) {
            Log.i("UpltvPlatform", "onVideoAdDontReward");
            rewarded = false;
        }

        @Override
        public void onVideoAdReward() {
            Log.i("UpltvPlatform", "onVideoAdReward");
            rewarded = true;
        }
    };

    @Override
    protected void showDebugActivity() {
        Log.i("UpltvPlatform", "showDebugActivity, _videoAd:" + (videoAd != null));
        if (videoAd != null) {
            videoAd.showVideoDebugActivity(activity);
        }
    }
}
