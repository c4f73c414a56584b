// Stand-in for the Gionee offline game SDK's pay entry: the user cancels every payment (code "6001").
package com.gionee.game.offlinesdk.floatwindow.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class GamePlayByTradeData {
    private static final GamePlayByTradeData INSTANCE = new GamePlayByTradeData();

    public static GamePlayByTradeData getInstance() {
        return INSTANCE;
    }

    public void pay(Activity activity, OrderInfo info, PayGameCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onFail("6001", "user cancelled"));
    }
}
