// Stand-in for the 9game payment SDK's entry: init succeeds, the user cancels every payment.
package com.ninegame.payment.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class SDKCore {
    public static void initSDK(Activity activity, Intent intent, SDKCallbackListener listener) throws SDKError {
        new Handler(Looper.getMainLooper()).post(() -> listener.onSuccessful(0, new Response(0, "", "init success")));
    }

    public static void pay(Activity activity, Intent intent, SDKCallbackListener listener) throws SDKError {
        new Handler(Looper.getMainLooper()).post(() -> listener.onErrorResponse(new SDKError(-1, "user cancelled")));
    }

    public static void exitSDK(Activity activity) {
    }
}
