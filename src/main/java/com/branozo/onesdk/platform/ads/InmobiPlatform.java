/*
 * Wraps one InMobi interstitial built at init for a numeric placement. The listener field receives
 * every load, display, reward and dismiss event. show clears the reward flag, onRewardsUnlocked
 * sets it, and onAdDismissed reports it. A failed display is reported at once as no reward.
 */
package com.branozo.onesdk.platform.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.branozo.onesdk.PlatformEnum;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.inmobi.sdk.InMobiSdk;

/**
 * InMobi rewarded interstitial, reported under the Inmobi platform name. Parameters: account id,
 * numeric placement id.
 */
public class InmobiPlatform extends AdvertisementPlatform {

    private boolean rewarded = false;

    private InMobiInterstitial interstitial = null;

    public InmobiPlatform(Activity activity, AdvertisementListener listener) {
        super(activity, listener);
    }

    @Override
    protected void init(String... parameters) {
        if (inited) {
            Log.w("InmobiPlatform", "It had inited!");
            return;
        }
        super.init(parameters);

        // With fewer than two parameters both values are empty, and init reports failure.
        String accountId = parameters.length >= 2 ? parameters[0] : "";
        String placementId = parameters.length >= 2 ? parameters[1] : "";

        // isDigitsOnly is checked before Long.parseLong, so a placement such as "12ab" reports
        // failure instead of throwing; "1234" becomes 1234L.
        if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(placementId) || !TextUtils.isDigitsOnly(placementId)) {
            platformListener.onInitResult(false, PlatformEnum.Inmobi.getPlatform());
        } else {
            InMobiSdk.init(activity, accountId);
            // The listener field is attached at construction, so this interstitial's events all
            // arrive there.
            interstitial = new InMobiInterstitial(activity, Long.parseLong(placementId), listener);
            inited = true;
            platformListener.onInitResult(true, PlatformEnum.Inmobi.getPlatform());
        }
    }

    @Override
    protected boolean isReady() {
        return interstitial != null && interstitial.isReady();
    }

    @Override
    protected void load(String... parameters) {
        if (interstitial == null) {
            platformListener.onLoadResult(false, PlatformEnum.Inmobi.getPlatform(), "not inited");
            return;
        }
        // Returns at once; onAdLoadSucceeded or onAdLoadFailed reports the outcome.
        interstitial.load();
    }

    @Override
    protected void show(String... parameters) {
        if (isReady()) {
            // Cleared so that only a reward from this showing is reported on dismissal.
            rewarded = false;
            interstitial.show();
        } else {
            platformListener.onShowResult(false, PlatformEnum.Inmobi.getPlatform());
        }
    }

    private final InterstitialAdEventListener listener = new InterstitialAdEventListener() {
        @Override
        public void onAdLoadSucceeded(InMobiInterstitial ad) {
            platformListener.onLoadResult(true, PlatformEnum.Inmobi.getPlatform(), "");
        }

        @Override
        public void onAdLoadFailed(InMobiInterstitial ad, String status) {
            platformListener.onLoadResult(false, PlatformEnum.Inmobi.getPlatform(), status);
        }

        @Override
        public void onAdDisplayFailed(InMobiInterstitial ad) {
            // Reports no reward immediately, since a display that failed never reaches
            // onAdDismissed with a reward.
            platformListener.onShowResult(false, PlatformEnum.Inmobi.getPlatform());
        }

        @Override
        public void onRewardsUnlocked(InMobiInterstitial ad) {
            rewarded = true;
        }

        @Override
        public void onAdDismissed(InMobiInterstitial ad) {
            // Reports false when the ad is dismissed before onRewardsUnlocked fires.
            platformListener.onShowResult(rewarded, PlatformEnum.Inmobi.getPlatform());
        }
    };
}
