// Stand-in for Mobvista's rewarded video handler; every load comes back with no fill.
package com.mobvista.msdk.out;

import android.app.Activity;

public class MVRewardVideoHandler {

    private RewardVideoListener listener;

    public MVRewardVideoHandler(Activity activity, String unitId) {
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (listener != null) {
            listener.onVideoLoadFail("no fill");
        }
    }

    public boolean isReady() {
        // Always false; in Mobvista it turns true once an ad has loaded.
        return false;
    }

    public void show(String rewardId) {
        if (listener != null) {
            listener.onShowFail("no ad is ready");
        }
    }
}
