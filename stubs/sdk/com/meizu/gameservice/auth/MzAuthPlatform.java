// Stand-in for the Meizu game service sign-in: the sign-in page is closed, so sign-in comes back cancelled (2).
package com.meizu.gameservice.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MzAuthPlatform {
    public static void login(Activity activity, MzAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onLoginResult(2, null, "user cancelled"));
    }

    public static void logout(Activity activity) {
    }
}
