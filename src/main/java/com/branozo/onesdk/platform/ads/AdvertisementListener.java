package com.branozo.onesdk.platform.ads;

/**
 * Hears the results of every ad platform, each reported under the platform's lowercase name.
 */
public interface AdvertisementListener {

    void onInitResult(boolean isSuccess, String adType);

    void onLoadResult(boolean isReady, String adType, String errorMsg);

    /**
     * isRewarded is true only when the video was watched to its reward.
     */
    void onShowResult(boolean isRewarded, String adType);
}
