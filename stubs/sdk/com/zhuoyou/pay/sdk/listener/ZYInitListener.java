// Stand-in for the Zhuoyi pay SDK's init listener.
package com.zhuoyou.pay.sdk.listener;

public interface ZYInitListener {
    void iniSuccess();

    void iniFail(String message);
}
