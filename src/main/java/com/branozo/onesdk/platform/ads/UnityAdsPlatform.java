/*
 * Wraps the UnityAds SDK as an AdvertisementPlatform. init takes the game id from parameters[0],
 * show plays the default or a named placement, and one SDK listener turns ready, finish and error
 * callbacks into load and show results. Because the SDK loads on its own, load only arms a
 * 60-second timeout that reports a failed load if no ready callback has arrived by then.
 */
package com.branozo.onesdk.platform.ads;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.branozo.onesdk.PlatformEnum;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class UnityAdsPlatform extends AdvertisementPlatform {

    private String appId = "";

    /**
     * Set by onUnityAdsReady and cleared by load(); it lets the timeout tell whether a ready
     * result was already reported.
     */
    private boolean ready = false;
    private Handler handler = null;

    public UnityAdsPlatform(Activity activity, AdvertisementListener listener) {
        super(activity, listener);
    }

    @Override
    protected void init(String... parameters) {
        // Below API 16 init reports failure and returns before the inited check, so it fails the
        // same way on every call.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            platformListener.onInitResult(false, PlatformEnum.UnityAds.getPlatform());
            return;
        }

        if (inited) {
            Log.w("UnityadsPlatform", "It had inited!");
            return;
        }
        super.init(parameters);

        if (parameters.length >= 1) {
            appId = parameters[0];
        }

        if (TextUtils.isEmpty(appId)) {
            platformListener.onInitResult(false, PlatformEnum.UnityAds.getPlatform());
        } else {
            UnityAds.initialize(activity, appId, listener);
            inited = true;
            // Success is reported as soon as initialize is called, not when the SDK signals
            // readiness.
            platformListener.onInitResult(true, PlatformEnum.UnityAds.getPlatform());
        }
    }

    @Override
    protected boolean isReady() {
        return UnityAds.isReady();
    }

    @Override
    protected void load(String... parameters) {
        // Waits for the ready callback and reports a timeout after 60 seconds.
        ready = false;
        // new Handler() binds to the calling thread's Looper, so load() must run on a thread that
        // has one.
        // Each load() schedules its own 60000 ms timeout and cancels the one still pending.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoadTimeout();
            }
        }, 60000);
    }

    private void onLoadTimeout() {
        // Example: load() runs at time 0 and no ready callback arrives within 60 s. If isReady()
        // is still false, onLoadResult(false, ..., "Time out 60s!") is sent. If the SDK became
        // ready without calling back, onLoadResult(true, ..., "") is sent.
        if (!ready) {
            if (platformListener != null) {
                boolean isReady = isReady();
                platformListener.onLoadResult(isReady, PlatformEnum.UnityAds.getPlatform(), isReady ? "" : "Time out 60s!");
            }
        }
    }

    @Override
    protected void show(String... parameters) {
        String placementId = "";

        if (parameters.length >= 1) {
            placementId = parameters[0];
        }
        if (isReady()) {
            // With no placement id, the SDK's default placement is shown.
            if (TextUtils.isEmpty(placementId)) {
                UnityAds.show(activity);
            } else {
                UnityAds.show(activity, placementId);
            }
        } else {
            platformListener.onShowResult(false, PlatformEnum.UnityAds.getPlatform());
        }
    }

    private final IUnityAdsListener listener = new IUnityAdsListener() {
        @Override
        public void onUnityAdsReady(String s) {
            ready = true;
            platformListener.onLoadResult(true, PlatformEnum.UnityAds.getPlatform(), "");
        }

        @Override
        public void onUnityAdsStart(String s) {

        }

        @Override
        public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
            boolean isOK = false;
            // Only a COMPLETED finish counts as rewarded; a skipped or errored finish reports
            // false.
            if (finishState == UnityAds.FinishState.COMPLETED) {
                isOK = true;
            }
            platformListener.onShowResult(isOK, PlatformEnum.UnityAds.getPlatform());
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
            Log.i("UnityadsPlatform", "onUnityAdsError error=" + unityAdsError + ",message=" + s);
            // Every SDK error is reported as a failed show, whichever call it came from.
            platformListener.onShowResult(false, PlatformEnum.UnityAds.getPlatform());
        }
    };
}
