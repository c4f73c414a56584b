// Stand-in for the Anzhi single-game SDK's callback, set at init: sign-in verification and payment results.
package com.anzhi.sdk.middle.single.manage;

public interface AnzhiCallback {
    void onLoginResult(String account, String sessionId, String result);

    void onPayResult(int code, String result);
}
