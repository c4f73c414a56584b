// Stand-in for the 360 game SDK's Matrix: sign-in and payments are cancelled (-1), friends need a sign-in, the exit page quits.
package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.protocols.CPCallBackMgr;

public class Matrix {
    public static void initInApplication(Application application) {
    }

    public static void setActivity(Activity activity, CPCallBackMgr.MatrixCallBack callBack, boolean landscape) {
    }

    public static void execute(Context context, Intent intent, IDispatcherCallback callback) {
        invokeActivity(context, intent, callback);
    }

    // Answers by the intent's function_code: 2050 exit page, 1025/1035/1036 pay, otherwise sign-in and friends.
    public static void invokeActivity(Context context, Intent intent, IDispatcherCallback callback) {
        int code = intent.getIntExtra("function_code", 0);
        String result;
        if (code == 2050) {
            result = "{\"which\":2,\"label\":\"exit\"}";
        } else if (code == 1025 || code == 1035 || code == 1036) {
            result = "{\"error_code\":-1,\"error_msg\":\"user cancelled\"}";
        } else {
            result = "{\"errno\":-1,\"errmsg\":\"not signed in\"}";
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onFinished(result));
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onRestart(Activity activity) {
    }

    public static void onNewIntent(Activity activity, Intent intent) {
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public static void destroy(Context context) {
    }
}
