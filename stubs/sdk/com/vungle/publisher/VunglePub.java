// Stand-in for the Vungle publisher SDK entry; init succeeds but no placement is ever filled.
package com.vungle.publisher;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VunglePub {

    private static final VunglePub INSTANCE = new VunglePub();

    private final List<VungleAdEventListener> listeners = new ArrayList<>();

    private final AdConfig globalAdConfig = new AdConfig();

    public static VunglePub getInstance() {
        return INSTANCE;
    }

    /**
     * Init succeeds; the fetch that follows finds no ad, so every placement is announced as
     * unavailable to the event listeners set by then.
     */
    public void init(Context context, String appId, String[] placementIds, VungleInitListener initListener) {
        initListener.onSuccess();
        for (String placementId : placementIds) {
            for (VungleAdEventListener listener : new ArrayList<>(listeners)) {
                listener.onAdAvailabilityUpdate(placementId, false);
            }
        }
    }

    public void clearAndSetEventListeners(VungleAdEventListener... eventListeners) {
        listeners.clear();
        listeners.addAll(Arrays.asList(eventListeners));
    }

    public void removeEventListeners(VungleAdEventListener... eventListeners) {
        listeners.removeAll(Arrays.asList(eventListeners));
    }

    public boolean isAdPlayable(String placementId) {
        return false;
    }

    public AdConfig getGlobalAdConfig() {
        return globalAdConfig;
    }

    public void playAd(String placementId, AdConfig adConfig) {
        for (VungleAdEventListener listener : new ArrayList<>(listeners)) {
            listener.onUnableToPlayAd(placementId, "No ad is available");
        }
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
