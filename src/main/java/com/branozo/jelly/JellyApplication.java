/*
 * Application class whose onCreate only runs MFApplication's own startup, adding nothing.
 */
package com.branozo.jelly;

import com.branozo.onesdk.android.MFApplication;

public class JellyApplication extends MFApplication {

    private String _packageName;

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
