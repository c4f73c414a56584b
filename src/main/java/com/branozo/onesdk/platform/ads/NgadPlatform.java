/*
 * Wraps the NGA video SDK. Initialization is asynchronous, so inited becomes true only in the init
 * callback. load asks for a video, and onReadyAd stores its controller, which is what makes
 * isReady true. show clears the reward flag and plays that controller once. onCompletedAd sets the
 * flag, and onCloseAd reports it.
 */
package com.branozo.onesdk.platform.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.branozo.onesdk.PlatformEnum;

import cn.sirius.nga.NGASDK;
import cn.sirius.nga.NGASDKFactory;
import cn.sirius.nga.NGAVideoController;
import cn.sirius.nga.NGAVideoListener;

/**
 * NGA rewarded video, reported under the Ngad platform name. Parameters: app id, ad id (the same
 * values MFApplication reads from ngad_appid and ngad_adid).
 */
public class NgadPlatform extends AdvertisementPlatform {

    private String appId = "";
    private String adId = "";

    private boolean rewarded = false;

    private NGAVideoController videoController = null;

    public NgadPlatform(Activity activity, AdvertisementListener listener) {
        super(activity, listener);
    }

    @Override
    protected void init(String... parameters) {
        if (inited) {
            Log.w("NgadPlatform", "It had inited!");
            return;
        }
        super.init(parameters);

        // With fewer than two parameters both ids stay empty, and init reports failure.
        if (parameters.length >= 2) {
            appId = parameters[0];
            adId = parameters[1];
        }

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(adId)) {
            platformListener.onInitResult(false, PlatformEnum.Ngad.getPlatform());
        } else {
            // Returns before the SDK answers; a load called before success() runs reports "not
            // inited", and onInitResult arrives later through the callback.
            NGASDKFactory.getNGASDK().init(activity.getApplication(), appId, new NGASDK.InitCallback() {
                @Override
                public void success() {
                    inited = true;
                    platformListener.onInitResult(true, PlatformEnum.Ngad.getPlatform());
                }

                @Override
                public void fail(Throwable throwable) {
                    // inited stays false, so later loads report "not inited".
                    platformListener.onInitResult(false, PlatformEnum.Ngad.getPlatform());
                }
            });
        }
    }

    @Override
    protected boolean isReady() {
        // True only between onReadyAd delivering a controller and the show that uses it.
        return videoController != null;
    }

    @Override
    protected void load(String... parameters) {
        if (!inited) {
            platformListener.onLoadResult(false, PlatformEnum.Ngad.getPlatform(), "not inited");
            return;
        }
        // Returns at once; onReadyAd or onErrorAd reports the outcome.
        NGASDKFactory.getNGASDK().loadVideoAd(activity, appId, adId, listener);
    }

    @Override
    protected void show(String... parameters) {
        if (isReady()) {
            // Cleared so that only a completion of this video is reported on close.
            rewarded = false;
            videoController.showAd();
            // A loaded video plays once.
            videoController = null;
        } else {
            platformListener.onShowResult(false, PlatformEnum.Ngad.getPlatform());
        }
    }

    private final NGAVideoListener listener = new NGAVideoListener() {
        @Override
        public void onReadyAd(NGAVideoController controller) {
            videoController = controller;
            platformListener.onLoadResult(true, PlatformEnum.Ngad.getPlatform(), "");
        }

        @Override
        public void onErrorAd(int code, String message) {
            // Example: code 5 with the message "timeout" is reported as "5:timeout".
            platformListener.onLoadResult(false, PlatformEnum.Ngad.getPlatform(), code + ":" + message);
        }

        @Override
        public void onCompletedAd() {
            rewarded = true;
        }

        @Override
        public void onCloseAd() {
            // Reports false when the video closes before onCompletedAd fires.
            platformListener.onShowResult(rewarded, PlatformEnum.Ngad.getPlatform());
        }
    };
}
