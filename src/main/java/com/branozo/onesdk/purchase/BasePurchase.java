package com.branozo.onesdk.purchase;

import android.app.Activity;

/**
 * Base of the wrappers that name their init initWrapper, init or initPlatform, and their resume
 * and pause onWrapperResume/onPlatformResume and onWrapperPause/onPlatformPause. Each form is
 * reached from the controller's initialize, onResume and onPause, and the super calls end in
 * IAPWrapper's resume timeout and pause cleanup.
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
    protected void initWrapper(String... args) {
        init(args);
    }

    protected void init(String... args) {
        initPlatform(args);
    }

    protected void initPlatform(String... args) {
    }

    @Override
    protected void onWrapperResume() {
        onPlatformResume();
    }

    protected void onPlatformResume() {
        super.onWrapperResume();
    }

    @Override
    protected void onWrapperPause() {
        onPlatformPause();
    }

    protected void onPlatformPause() {
        super.onWrapperPause();
    }
}
