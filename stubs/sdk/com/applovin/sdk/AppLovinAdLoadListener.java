// Stand-in for AppLovin's ad load listener.
package com.applovin.sdk;

public interface AppLovinAdLoadListener {

    int NO_FILL = 204;

    void adReceived();

    void failedToReceiveAd(int errorCode);
}
