// Stand-in for the Migu (China Mobile) billing SDK's entry: billing comes back cancelled (3), exit is confirmed.
package cn.cmgame.billing.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class GameInterface {
    public interface IPayCallback {
        void onResult(int resultCode, String billingIndex, Object obj);
    }

    public interface GameExitCallback {
        void onConfirmExit();

        void onCancelExit();
    }

    public static void initializeApp(Activity activity) {
    }

    public static void doBilling(Activity activity, boolean showUi, boolean repeated, String billingIndex,
                                 String cpParam, IPayCallback callback) {
        // No billing screen appears, unlike the real SDK: each call just posts code 3, ignoring
        // the other arguments.
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(3, billingIndex, null));
    }

    public static void exit(Activity activity, GameExitCallback callback) {
        new Handler(Looper.getMainLooper()).post(callback::onConfirmExit);
    }

    public static boolean isMusicEnabled() {
        return true;
    }
}
