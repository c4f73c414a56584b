package com.branozo.onesdk.purchase;

import android.app.Activity;

/**
 * Base of the wrappers that name their init init3, init or initPlatform, and their resume and
 * pause onResume3/onPlatformResume and onPause3/onPlatformPause. Each form is reached from the
 * controller's initialize, onResume and onPause, and the super calls end in IAPWrapper's resume
 * timeout and pause cleanup.
 */
public abstract class BasePurchase extends IAPWrapper {
    /**
     * The server notify URL of wrappers that keep it apart from pendingReason.
     */
    protected String callbackUrl;

    BasePurchase(Activity activity, PurchaseListener listener) {
        super(activity, listener);
    }

    @Override
    protected void init3(String... args) {
        init(args);
    }

    protected void init(String... args) {
        initPlatform(args);
    }

    protected void initPlatform(String... args) {
    }

    @Override
    protected void onResume3() {
        onPlatformResume();
    }

    protected void onPlatformResume() {
        super.onResume3();
    }

    @Override
    protected void onPause3() {
        onPlatformPause();
    }

    protected void onPlatformPause() {
        super.onPause3();
    }
}
