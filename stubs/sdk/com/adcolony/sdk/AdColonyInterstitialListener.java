// Stand-in for AdColony's interstitial listener; a subclass overrides what it needs.
package com.adcolony.sdk;

public abstract class AdColonyInterstitialListener {

    public abstract void onRequestFilled(AdColonyInterstitial ad);

    public void onRequestNotFilled(String zoneId) {
    }

    public void onClosed(AdColonyInterstitial ad) {
    }
}
