package com.branozo.onesdk.platform.ads;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * The base of every ad network. AdvertisementController calls init, load and show with or without
 * parameters and forwards the activity's lifecycle; a network overrides what it needs.
 */
public abstract class AdvertisementPlatform {

    protected Activity activity;

    protected AdvertisementListener platformListener;

    /**
     * Set by each network once its SDK is initialized.
     */
    protected boolean inited = false;

    protected AdvertisementPlatform(Activity activity, AdvertisementListener listener) {
        this.activity = activity;
        this.platformListener = listener;
    }

    protected void init(String... parameters) {
    }

    protected void load(String... parameters) {
    }

    protected void show(String... parameters) {
    }

    protected abstract boolean isReady();

    protected void showDebugActivity() {
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    protected void onConfigurationChanged(Configuration newConfig) {
    }

    protected void onCreate() {
    }

    protected void onDestroy() {
    }

    protected void onNewIntent(Intent intent) {
    }

    protected void onPause() {
    }

    protected void onRestart() {
    }

    protected void onResume() {
    }

    protected void onStart() {
    }

    protected void onStop() {
    }
}
