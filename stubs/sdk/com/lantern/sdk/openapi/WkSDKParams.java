// Stand-in for the WiFi master key (Lantern) SDK's request parameters.
package com.lantern.sdk.openapi;

public class WkSDKParams {
    public String mWhat;
    public String mAppId;
    public String mAppName;
    public String mOpenId;
    public String mPackageName;
    public String mGoodsName;
    public String mOrderAmount;
    public String mMerchantOrderNo;
    public String mNotifyUrl;
    public String mMerchantNo;
    public String mExt;
    public String mSign;

    public WkSDKParams(String what) {
        mWhat = what;
    }
}
