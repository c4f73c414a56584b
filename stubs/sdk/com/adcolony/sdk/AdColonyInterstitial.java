// Stand-in for a filled AdColony interstitial; the stand-in never fills one.
package com.adcolony.sdk;

public class AdColonyInterstitial {

    AdColonyInterstitial() {
    }

    public boolean isExpired() {
        return true;
    }

    public boolean show() {
        return false;
    }
}
