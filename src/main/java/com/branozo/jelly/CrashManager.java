package com.branozo.jelly;

import android.content.Context;
import android.util.Log;

/**
 * Crash reporting: remembers the package and the signed-in user, and writes every exception the
 * game catches to the log with both.
 */
public class CrashManager {
    private static final String TAG = "CrashManager";
    private static String packageName = "";
    private static String userName = "";

    public static void initSDK(Context context, String packageName) {
        CrashManager.packageName = packageName;
        Log.i(TAG, "crash reporting started for " + packageName);
    }

    public static void setUserName(String userName) {
        CrashManager.userName = userName;
    }

    public static void catchException(Exception exception, String message) {
        Log.e(TAG, "caught in " + packageName + " for user " + userName + ": " + message, exception);
    }
}
