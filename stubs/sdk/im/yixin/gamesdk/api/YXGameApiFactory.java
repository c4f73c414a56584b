// Stand-in for the Yixin (Netease) game SDK: init succeeds (0), nobody signs in (the sign-in page is closed), exit is confirmed.
package im.yixin.gamesdk.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class YXGameApiFactory {
    public static YXGameApi init(Activity activity, YXGameCallbackListener<Void> listener) {
        listener.callback(0, null);
        return new YXGameApi() {
            @Override
            public boolean isLogin() {
                return false;
            }

            @Override
            public void login(Activity activity) {
            }

            @Override
            public String getToken() {
                return null;
            }

            @Override
            public void exit(Activity activity, YXGameCallbackListener<Boolean> listener) {
                new Handler(Looper.getMainLooper()).post(() -> listener.callback(0, true));
            }
        };
    }
}
