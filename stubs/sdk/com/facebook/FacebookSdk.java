// Stand-in for the Facebook SDK's entry point. Like the real SDK it initialises itself, without a call from
// the app, from the com.facebook.sdk.ApplicationId meta-data of the running app's manifest.
package com.facebook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public final class FacebookSdk {
    public static final String APPLICATION_ID_PROPERTY = "com.facebook.sdk.ApplicationId";
    private static String applicationId;
    private static boolean initialised;

    public static synchronized boolean isInitialized() {
        if (!initialised) {
            initialised = true;
            try {
                Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
                ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
                Object id = info.metaData == null ? null : info.metaData.get(APPLICATION_ID_PROPERTY);
                applicationId = id == null ? null : id.toString();
            } catch (Exception e) {
                Log.w("FacebookSdk", "no application to initialise for", e);
            }
            Log.i("FacebookSdk", applicationId == null ? "no " + APPLICATION_ID_PROPERTY + " in the manifest" : "initialised for app " + applicationId);
        }
        return applicationId != null;
    }
}
