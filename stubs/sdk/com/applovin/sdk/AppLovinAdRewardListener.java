// Stand-in for AppLovin's reward listener, told once a shown video ends.
package com.applovin.sdk;

public interface AppLovinAdRewardListener {

    void userRewardVerified();

    void userRewardRejected();
}
