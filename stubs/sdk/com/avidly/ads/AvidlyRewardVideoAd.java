// Stand-in for the Avidly rewarded video; no video is ever filled, so none is ready.
package com.avidly.ads;

import android.app.Activity;

import com.avidly.ads.wrapper.video.AvidlyRewardVideoAdListener;

public class AvidlyRewardVideoAd {

    private AvidlyRewardVideoAdListener listener;

    private AvidlyRewardVideoAd() {
    }

    public static AvidlyRewardVideoAd getInstance(Activity activity) {
        return new AvidlyRewardVideoAd();
    }

    public void setAvidlyVideoAdListener(AvidlyRewardVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return false;
    }

    /**
     * No video is loaded, so the show ends at once without a reward.
     */
    public void show(String scene) {
        if (listener != null) {
            listener.onVideoAdDontReward("No video is ready");
            listener.onVideoAdClosed();
        }
    }

    public void showVideoDebugActivity(Activity activity) {
    }

    public void destroy() {
        listener = null;
    }
}
