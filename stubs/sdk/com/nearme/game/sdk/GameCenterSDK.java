// Stand-in for the Oppo (Nearme) game SDK: init succeeds, every payment comes back cancelled (1004), exit is confirmed.
package com.nearme.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.callback.SinglePayCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;

public class GameCenterSDK {
    private static final GameCenterSDK INSTANCE = new GameCenterSDK();

    public static void init(String appSecret, Context context) {
    }

    public static GameCenterSDK getInstance() {
        return INSTANCE;
    }

    public void doSinglePay(Activity activity, PayInfo payInfo, SinglePayCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onFailure("user cancelled", 1004));
    }

    public void onExit(Activity activity, GameExitCallback callback) {
        new Handler(Looper.getMainLooper()).post(callback::exitGame);
    }

    public void onResume(Activity activity) {
    }

    public void onPause() {
    }
}
