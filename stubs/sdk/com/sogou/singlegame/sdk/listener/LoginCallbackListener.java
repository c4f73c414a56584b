// Stand-in for the Sogou single-game SDK's sign-in callback.
package com.sogou.singlegame.sdk.listener;

import com.sogou.singlegame.sdk.UserInfo;

public interface LoginCallbackListener {
    void loginSuccess(int code, UserInfo userInfo);

    void loginFail(int code, String msg);
}
