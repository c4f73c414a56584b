// Stand-in for the 9game payment SDK's callback.
package com.ninegame.payment.sdk;

public interface SDKCallbackListener {
    void onSuccessful(int code, Response response);

    void onErrorResponse(SDKError error);
}
