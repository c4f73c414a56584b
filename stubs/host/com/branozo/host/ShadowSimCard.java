// The device's SIM card, as a Robolectric shadow of TelephonyManager: it reports the SIM operator -Djelly.sim=MCCMNC
// names, and otherwise what Robolectric's TelephonyManager reports.
package com.branozo.host;

import android.telephony.TelephonyManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelephonyManager;

@Implements(TelephonyManager.class)
public class ShadowSimCard extends ShadowTelephonyManager {
    @Implementation
    @Override
    protected String getSimOperator() {
        String sim = System.getProperty("jelly.sim");
        return sim == null ? super.getSimOperator() : sim;
    }
}
