// Stand-in for the iQiyi game SDK's payment callback.
package com.iqiyi.sdk.listener;

public interface PayListener {
    void paymentResult(int resultCode);
}
