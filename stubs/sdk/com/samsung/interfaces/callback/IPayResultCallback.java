// Stand-in for the Samsung (iapppay) pay SDK's pay result callback.
package com.samsung.interfaces.callback;

public interface IPayResultCallback {
    void onPayResult(int resultCode, String signValue, String resultInfo);
}
