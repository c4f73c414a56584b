// Stand-in for the Cocos2d-x engine's helper: the game's key/value store, kept in SharedPreferences.
package org.cocos2dx.lib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Only integers can be read back here; the engine's own helper also reads strings and booleans.
 */
public class Cocos2dxHelper {
    private static final String PREFS_NAME = "Cocos2dxPrefsFile";

    private static SharedPreferences prefs() {
        return Cocos2dxActivity.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static int getIntegerForKey(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }

    public static void setIntegerForKey(String key, int value) {
        prefs().edit().putInt(key, value).commit();
    }

    public static void setStringForKey(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }

    public static void setBoolForKey(String key, boolean value) {
        prefs().edit().putBoolean(key, value).commit();
    }
}
