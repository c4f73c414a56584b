/*
 * Wraps the VunglePub SDK as an AdvertisementPlatform for a single placement. init takes an app id
 * and a placement id, starts the SDK asynchronously and, once that succeeds, installs the event
 * listener. The listener turns availability updates into load results and ad-end or play failures
 * into show results, while playing keeps availability updates quiet during playback. Pause, resume
 * and destroy reach the SDK only after init has succeeded, and load does nothing because
 * availability comes through the listener.
 */
package com.branozo.onesdk.platform.ads;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.branozo.onesdk.PlatformEnum;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.Orientation;
import com.vungle.publisher.VungleAdEventListener;
import com.vungle.publisher.VungleInitListener;
import com.vungle.publisher.VunglePub;

public class VunglePlatform extends AdvertisementPlatform {

    /**
     * Both come from the init parameters. placementId is the only placement registered with the
     * SDK, and it is the one isReady and show use.
     */
    private String appId = "";
    private String placementId = "";

    /**
     * True between onAdStart and onAdEnd.
     */
    private boolean playing = false;

    public VunglePlatform(Activity activity, AdvertisementListener listener) {
        super(activity, listener);
    }

    @Override
    protected void init(String... parameters) {
        // Below API 14 init reports failure and returns before the inited check, so it fails the
        // same way on every call.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            platformListener.onInitResult(false, PlatformEnum.Vungle.getPlatform());
            return;
        }

        if (inited) {
            Log.w("VunglePlatform", "It had inited!");
            return;
        }
        super.init(parameters);

        // Both ids are taken only when at least two parameters are given. With fewer, they keep
        // their previous values, and an empty id fails init.
        if (parameters.length >= 2) {
            appId = parameters[0];
            placementId = parameters[1];
        }

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(placementId)) {
            platformListener.onInitResult(false, PlatformEnum.Vungle.getPlatform());
        } else {
            VunglePub.getInstance().init(activity, appId, new String[]{placementId}, new VungleInitListener() {
                @Override
                public void onSuccess() {
                    // inited turns true only here, in the asynchronous success callback. Until
                    // this runs, isReady returns false and pause, resume and destroy skip the SDK.
                    inited = true;
                    // Replaces any event listeners already registered with the SDK by this
                    // platform's single listener.
                    VunglePub.getInstance().clearAndSetEventListeners(listener);

                    if (platformListener != null) {
                        platformListener.onInitResult(true, PlatformEnum.Vungle.getPlatform());
                    }
                }

                @Override
                public void onFailure(Throwable throwable) {
                    // A failed start clears inited, which leaves isReady false.
                    inited = false;
                    if (platformListener != null) {
                        platformListener.onInitResult(false, PlatformEnum.Vungle.getPlatform());
                    }
                }
            });
        }
    }

    @Override
    protected boolean isReady() {
        // inited is checked first so that the SDK is not asked about playability before it has
        // started.
        return inited && VunglePub.getInstance().isAdPlayable(placementId);
    }

    @Override
    protected void load(String... parameters) {
        // no need
    }

    @Override
    protected void onPause() {

        super.onPause();
        if (inited)
            VunglePub.getInstance().onPause();

    }

    @Override
    protected void show(String... parameters) {
        if (isReady()) {
            final AdConfig overrideConfig = VunglePub.getInstance().getGlobalAdConfig();
            // Enable for all supported orientations.
            overrideConfig.setOrientation(Orientation.autoRotate);

            // The back button is not enabled right at the start of the ad.
            overrideConfig.setBackButtonImmediatelyEnabled(false);

            VunglePub.getInstance().playAd(placementId, overrideConfig);
        } else {
            platformListener.onShowResult(false, PlatformEnum.Vungle.getPlatform());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (inited)
            VunglePub.getInstance().onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the listener so that later SDK events no longer reach platformListener.
        if (inited)
            VunglePub.getInstance().removeEventListeners(listener);

    }

    private final VungleAdEventListener listener = new VungleAdEventListener() {
        @Override
        public void onAdEnd(@NonNull String placeholderID, boolean wasSuccessfulView, boolean wasCallToActionClicked) {
            Log.i("VunglePlatform", "onAdEnd: " + placeholderID + " ,wasSuccessfulView: " + wasSuccessfulView + " ,wasCallToActionClicked: " + wasCallToActionClicked);
            playing = false;
            if (platformListener != null) {
                // wasSuccessfulView alone decides the reward result; a call-to-action click does
                // not change it.
                platformListener.onShowResult(wasSuccessfulView, PlatformEnum.Vungle.getPlatform());
            }
        }

        @Override
        public void onAdStart(@NonNull String placeholderID) {
            Log.i("VunglePlatform", "onAdStart: " + placeholderID);
            playing = true;
        }

        @Override
        public void onUnableToPlayAd(@NonNull String placeholderID, String reason) {
            Log.i("VunglePlatform", "onUnableToPlayAd: " + placeholderID + " ,reason: " + reason);
            if (platformListener != null) {
                platformListener.onShowResult(false, PlatformEnum.Vungle.getPlatform());
            }
        }

        @Override
        public void onAdAvailabilityUpdate(@NonNull String placementId, boolean isAdAvailable) {
            Log.i("VunglePlatform", "onAdAvailabilityUpdate: " + placementId + " isAdAvailable: " + isAdAvailable);
            // Availability updates that arrive while an ad is playing are not reported as load
            // results.
            if (!playing) {
                if (platformListener != null) {
                    platformListener.onLoadResult(isAdAvailable, PlatformEnum.Vungle.getPlatform(), "");
                }
            }
        }
    };
}
