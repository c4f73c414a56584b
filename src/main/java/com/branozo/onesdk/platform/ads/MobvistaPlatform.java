/*
 * Wraps one MVRewardVideoHandler for a unit id. init starts the SDK with the application context
 * and creates the handler. load fetches a video, and show plays it with an optional reward id. The
 * listener field reports load results and show failures. On close it reports whether the video was
 * watched to the end, so no reward flag is stored.
 */
package com.branozo.onesdk.platform.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.branozo.onesdk.PlatformEnum;
import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.MVRewardVideoHandler;
import com.mobvista.msdk.out.RewardVideoListener;

/**
 * Mobvista rewarded video, reported under the Mobvista platform name. Parameters: app id, app key,
 * unit id; show takes an optional reward id.
 */
public class MobvistaPlatform extends AdvertisementPlatform {

    private MVRewardVideoHandler videoHandler = null;

    public MobvistaPlatform(Activity activity, AdvertisementListener listener) {
        super(activity, listener);
    }

    @Override
    protected void init(String... parameters) {
        if (inited) {
            Log.w("MobvistaPlatform", "It had inited!");
            return;
        }
        super.init(parameters);

        // All three values must be present and non-empty; the length test comes first, so the
        // index reads stay in range, and two parameters report failure.
        if (parameters.length < 3 || TextUtils.isEmpty(parameters[0]) || TextUtils.isEmpty(parameters[1]) || TextUtils.isEmpty(parameters[2])) {
            platformListener.onInitResult(false, PlatformEnum.Mobvista.getPlatform());
        } else {
            // The app id and app key go to the SDK; the third parameter is the unit id used below.
            MobVistaSDK.init(activity.getApplicationContext(), parameters[0], parameters[1]);
            videoHandler = new MVRewardVideoHandler(activity, parameters[2]);
            videoHandler.setRewardVideoListener(listener);
            inited = true;
            platformListener.onInitResult(true, PlatformEnum.Mobvista.getPlatform());
        }
    }

    @Override
    protected boolean isReady() {
        return videoHandler != null && videoHandler.isReady();
    }

    @Override
    protected void load(String... parameters) {
        // Only init assigns the handler, so its absence means init has not succeeded.
        if (videoHandler == null) {
            platformListener.onLoadResult(false, PlatformEnum.Mobvista.getPlatform(), "not inited");
            return;
        }
        videoHandler.load();
    }

    @Override
    protected void show(String... parameters) {
        if (isReady()) {
            // With no parameters the reward id is an empty string.
            videoHandler.show(parameters.length >= 1 ? parameters[0] : "");
        } else {
            platformListener.onShowResult(false, PlatformEnum.Mobvista.getPlatform());
        }
    }

    private final RewardVideoListener listener = new RewardVideoListener() {
        @Override
        public void onVideoLoadSuccess(String unitId) {
            platformListener.onLoadResult(true, PlatformEnum.Mobvista.getPlatform(), "");
        }

        @Override
        public void onVideoLoadFail(String errorMsg) {
            // The SDK's error text is passed through unchanged.
            platformListener.onLoadResult(false, PlatformEnum.Mobvista.getPlatform(), errorMsg);
        }

        @Override
        public void onShowFail(String errorMsg) {
            // A failed show is reported at once as no reward.
            platformListener.onShowResult(false, PlatformEnum.Mobvista.getPlatform());
        }

        @Override
        public void onAdClose(boolean isCompleteView) {
            // A video watched to its end earns the reward.
            platformListener.onShowResult(isCompleteView, PlatformEnum.Mobvista.getPlatform());
        }
    };
}
