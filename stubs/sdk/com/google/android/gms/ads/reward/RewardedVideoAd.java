// Stand-in for AdMob's rewarded video; every request comes back with no fill.
package com.google.android.gms.ads.reward;

public class RewardedVideoAd {

    public static final int ERROR_CODE_NO_FILL = 3;

    private RewardedVideoAdListener listener;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId) {
        if (listener != null) {
            listener.onRewardedVideoAdFailedToLoad(ERROR_CODE_NO_FILL);
        }
    }

    public boolean isLoaded() {
        return false;
    }

    /**
     * Nothing is loaded, so the video closes at once without a reward.
     */
    public void show() {
        if (listener != null) {
            listener.onRewardedVideoAdClosed();
        }
    }
}
