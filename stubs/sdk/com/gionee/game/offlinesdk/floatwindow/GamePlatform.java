// Stand-in for the Gionee offline game SDK's platform entry: init succeeds, the quit prompt confirms.
package com.gionee.game.offlinesdk.floatwindow;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class GamePlatform {
    public static void init(Application application, AppInfo appInfo) {
    }

    public static void startFloatWindowsService(Activity activity) {
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public static void quitGame(Activity activity, QuitGameCallback callback) {
        new Handler(Looper.getMainLooper()).post(callback::onQuit);
    }
}
