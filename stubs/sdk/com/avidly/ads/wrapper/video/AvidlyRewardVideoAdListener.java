// Stand-in for the Avidly rewarded video listener.
package com.avidly.ads.wrapper.video;

public interface AvidlyRewardVideoAdListener {

    void onVideoAdClicked();

    void onVideoAdClosed();

    void onVideoAdDisplayed();

    void onVideoAdDontReward(String reason);

    void onVideoAdReward();
}
