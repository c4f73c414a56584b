// Stand-in for the Xiaomi HY DJ pay SDK's pay callback.
package com.xiaomi.hy.dj;

public interface PayResultCallback {
    void onSuccess(String orderId);

    void onError(int errCode, String errMsg);
}
