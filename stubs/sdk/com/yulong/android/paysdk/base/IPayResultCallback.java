// Stand-in for the Coolpad pay SDK's result callback.
package com.yulong.android.paysdk.base;

public interface IPayResultCallback {
    void onPayResult(int resultCode, String signValue, String resultInfo);
}
