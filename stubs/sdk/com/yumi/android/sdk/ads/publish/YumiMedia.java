// Stand-in for the Yumi mediation SDK's rewarded media; the request is never filled.
package com.yumi.android.sdk.ads.publish;

import android.app.Activity;

import com.yumi.android.sdk.ads.publish.listener.IYumiMediaListener;

public class YumiMedia {

    private IYumiMediaListener listener;

    public YumiMedia(Activity activity, String slotId) {
    }

    public void setChannelID(String channelId) {
    }

    public void setMediaEventListner(IYumiMediaListener listener) {
        this.listener = listener;
    }

    /**
     * No network fills, so the media never becomes prepared.
     */
    public void requestYumiMedia() {
    }

    public boolean isMediaPrepared() {
        return false;
    }

    /**
     * Nothing is prepared, so the media closes at once without an incentive.
     */
    public void showMedia() {
        if (listener != null) {
            listener.onMediaClosed();
        }
    }

    public void onDestory() {
        listener = null;
    }
}
