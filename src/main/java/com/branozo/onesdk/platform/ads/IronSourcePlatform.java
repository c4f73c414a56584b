package com.branozo.onesdk.platform.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.branozo.onesdk.PlatformEnum;

/**
 * Rewarded video through ironSource, reported under the Mediation platform name.
 */
public class IronSourcePlatform extends AdvertisementPlatform {

    private String appId = "";

    private boolean rewarded = false;

    protected IronSourcePlatform(Activity activity, AdvertisementListener listener) {
        super(activity, listener);
    }

    @Override
    protected void init(String... parameters) {
        // A repeated init returns with no callback.
        if (inited) {
            Log.w("IronSourcePlatform", "It had inited!");
            return;
        }
        super.init(parameters);

        // appId is parameters[0]. With no parameters it keeps its earlier value, initially "",
        // which reports failure.
        if (parameters.length >= 1) {
            appId = parameters[0];
        }

        if (TextUtils.isEmpty(appId)) {
            platformListener.onInitResult(false, PlatformEnum.Mediation.getPlatform());
        } else {
            // The listener is set before init so that availability changes raised from then on
            // reach it.
            IronSource.setRewardedVideoListener(rewardedVideoListener);
            IronSource.init(activity, appId);
            // Success is reported right after the init call, without waiting for any SDK callback.
            platformListener.onInitResult(true, PlatformEnum.Mediation.getPlatform());
        }
    }

    @Override
    protected boolean isReady() {
        return IronSource.isRewardedVideoAvailable();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
    }

    /**
     * Loading is left to the SDK. Load results arrive through onRewardedVideoAvailabilityChanged.
     */
    @Override
    protected void load(String... parameters) {

    }


    @Override
    protected void onPause() {
        super.onPause();
        IronSource.onPause(activity);
    }

    @Override
    protected void show(String... parameters) {
        if (isReady()) {
            // Clears the flag so a reward from an earlier ad is not reported for this one.
            rewarded = false;
            IronSource.showRewardedVideo();
        } else {
            platformListener.onShowResult(false, PlatformEnum.Mediation.getPlatform());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        IronSource.onResume(activity);
    }


    private final RewardedVideoListener rewardedVideoListener = new RewardedVideoListener() {
        /**
         * Invoked when the RewardedVideo ad view has opened.
         */
        @Override
        public void onRewardedVideoAdOpened() {
            Log.i("IronSourcePlatform", "onRewardedVideoAdOpened");
        }

        /**
         * Invoked when the RewardedVideo ad view is closed; reports whether the user was rewarded.
         */
        @Override
        public void onRewardedVideoAdClosed() {
            Log.i("IronSourcePlatform", "onRewardedVideoAdClosed");
            // Reports whatever onRewardedVideoAdRewarded set since show(). The reward may also
            // come just after the close, so without one yet the result waits a second for it.
            if (rewarded) {
                platformListener.onShowResult(true, PlatformEnum.Mediation.getPlatform());
            } else {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        platformListener.onShowResult(rewarded, PlatformEnum.Mediation.getPlatform());
                    }
                }, 1000);
            }
        }

        /**
         * Invoked when there is a change in the ad availability status.
         *
         * @param available - true when a rewarded video can be shown, false otherwise.
         */
        @Override
        public void onRewardedVideoAvailabilityChanged(boolean available) {
            Log.i("IronSourcePlatform", "onRewardedVideoAvailabilityChanged:" + available);
            // Every availability change is reported as a load result, including a change to
            // unavailable.
            platformListener.onLoadResult(available, PlatformEnum.Mediation.getPlatform(), "");
        }

        /**
         * Invoked when the user completed the video and should be rewarded.
         */
        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {
            Log.i("IronSourcePlatform", "onRewardedVideoAdRewarded:" + placement.getPlacementName());
            rewarded = true;

        }

        /**
         * Invoked when Rewarded Video failed to show
         *
         * @param error - An object which represents the reason of showRewardedVideo failure.
         */
        @Override
        public void onRewardedVideoAdShowFailed(IronSourceError error) {
            Log.i("IronSourcePlatform", "onRewardedVideoAdShowFailed:" + error.getErrorCode() + ". " + error.getErrorMessage());
            platformListener.onShowResult(false, PlatformEnum.Mediation.getPlatform());

        }

        /**
         * Invoked when the video ad starts playing.
         */
        @Override
        public void onRewardedVideoAdStarted() {
            Log.i("IronSourcePlatform", "onRewardedVideoAdStarted");
        }

        /**
         * Invoked when the video ad finishes playing.
         */
        @Override
        public void onRewardedVideoAdEnded() {
            Log.i("IronSourcePlatform", "onRewardedVideoAdEnded");
        }

        /**
         * Invoked when the end user clicked on the RewardedVideo ad
         */
        @Override
        public void onRewardedVideoAdClicked(Placement placement) {
            Log.i("IronSourcePlatform", "onRewardedVideoAdClicked:" + placement.getPlacementName());
        }

    };
}
