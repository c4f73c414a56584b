// Stand-in for the Unity Ads SDK entry; no ad is ever filled, so none is ready or shown.
package com.unity3d.ads;

import android.app.Activity;

public final class UnityAds {

    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { SHOW_ERROR }

    private static IUnityAdsListener listener;

    /**
     * Keeps the listener; no placement ever becomes ready, so onUnityAdsReady never comes.
     */
    public static void initialize(Activity activity, String gameId, IUnityAdsListener unityAdsListener) {
        listener = unityAdsListener;
    }

    public static boolean isReady() {
        return false;
    }

    public static void show(Activity activity) {
        show(activity, "");
    }

    public static void show(Activity activity, String placementId) {
        if (listener != null) {
            listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, "No ad is ready to show");
        }
    }
}
