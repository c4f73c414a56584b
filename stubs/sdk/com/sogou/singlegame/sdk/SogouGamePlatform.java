// Stand-in for the Sogou single-game SDK: init succeeds, sign-in is cancelled, the exit prompt confirms.
package com.sogou.singlegame.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.sogou.singlegame.sdk.listener.ExitCallbackListener;
import com.sogou.singlegame.sdk.listener.LoginCallbackListener;

public class SogouGamePlatform {
    private static final SogouGamePlatform INSTANCE = new SogouGamePlatform();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static SogouGamePlatform getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, String appId) {
    }

    public void login(Activity activity, LoginCallbackListener listener) {
        handler.post(() -> listener.loginFail(-1, "user cancelled"));
    }

    public void logout(Activity activity) {
    }

    public void exit(Activity activity, ExitCallbackListener listener) {
        handler.post(listener::onExit);
    }
}
