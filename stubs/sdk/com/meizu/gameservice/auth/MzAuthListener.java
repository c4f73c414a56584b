// Stand-in for the Meizu game service sign-in callback.
package com.meizu.gameservice.auth;

public interface MzAuthListener {
    void onLoginResult(int code, MzAccountInfo accountInfo, String errorMsg);
}
