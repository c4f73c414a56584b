// Stand-in for the Avidly ads SDK entry; init always succeeds.
package com.avidly.ads;

import android.content.Context;

public class AvidlyAdsSdk {

    public enum AvidlyAdsGlobalZone {
        AvidlyAdsGlobalZoneDefault, AvidlyAdsGlobalZoneForeign
    }

    public static void init(Context context, AvidlyAdsGlobalZone zone) {
    }

    public static void setDebuggable(boolean debuggable) {
    }
}
