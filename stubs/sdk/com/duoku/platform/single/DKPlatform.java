// Stand-in for the Baidu (Duoku) single-game SDK: init succeeds (0), payments come back cancelled (1), the exit prompt confirms.
package com.duoku.platform.single;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.duoku.platform.single.callback.IDKSDKCallBack;
import com.duoku.platform.single.item.GamePropsInfo;

/**
 * Here no screen opens: init and exit post state_code 0, and every pay posts state_code 1.
 */
public class DKPlatform {
    private static final DKPlatform INSTANCE = new DKPlatform();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static DKPlatform getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, boolean isLandscape, IDKSDKCallBack callback) {
        handler.post(() -> callback.onResponse("{\"state_code\":0}"));
    }

    public void invokePayCenterActivity(Activity activity, GamePropsInfo propsInfo, IDKSDKCallBack callback) {
        handler.post(() -> callback.onResponse("{\"state_code\":1,\"message\":\"user cancelled\"}"));
    }

    public void bdgameExit(Activity activity, IDKSDKCallBack callback) {
        handler.post(() -> callback.onResponse("{\"state_code\":0}"));
    }
}
