// Stand-in for the Yixin (Netease) game SDK's API.
package im.yixin.gamesdk.api;

import android.app.Activity;

public interface YXGameApi {
    boolean isLogin();

    void login(Activity activity);

    String getToken();

    void exit(Activity activity, YXGameCallbackListener<Boolean> listener);
}
