package com.branozo.onesdk.platform.wechat;

/**
 * Hears the results of WeChat and QQ shares and of WeChat authorization.
 */
public interface WechatListener {
    void onShareCallback(int errCode, Object object);

    void onAuthCallback(int errCode, String code, String state, String lang, String country);
}
