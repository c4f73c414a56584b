// Stand-in for the Aiyouxi (Egame) pay SDK's entry: payments come back cancelled, exit is confirmed.
package cn.egame.terminal.paysdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class EgamePay {
    public static void init(Activity activity) {
    }

    public static void pay(Activity activity, Map<String, String> params, EgamePayListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.payCancel(params));
    }

    public static void exit(Activity activity, EgameExitListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::exit);
    }

    public static void moreGame(Activity activity) {
    }
}
