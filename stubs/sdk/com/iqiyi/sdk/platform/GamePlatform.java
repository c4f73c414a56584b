// Stand-in for the iQiyi game SDK: init succeeds, every payment comes back cancelled (1).
package com.iqiyi.sdk.platform;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.iqiyi.sdk.listener.GamePlatformInitListener;
import com.iqiyi.sdk.listener.PayListener;

public class GamePlatform {
    private static final GamePlatform INSTANCE = new GamePlatform();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static GamePlatform getInstance() {
        return INSTANCE;
    }

    public void initPlatform(Activity activity, String gameId, GamePlatformInitListener listener) {
        handler.post(listener::onSuccess);
    }

    public void iqiyiPayment(Activity activity, String productId, int money, String developerInfo, PayListener listener) {
        handler.post(() -> listener.paymentResult(1));
    }
}
