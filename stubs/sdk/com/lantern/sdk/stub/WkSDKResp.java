// Stand-in for the WiFi master key (Lantern) SDK's response, read from the intent extras "what", "retcode", "retmsg".
package com.lantern.sdk.stub;

import android.content.Intent;

public class WkSDKResp {
    public String mWhat;
    public int mRetCode;
    public String mRetMsg;

    public static WkSDKResp decode(Intent intent) {
        WkSDKResp resp = new WkSDKResp();
        resp.mWhat = intent.getStringExtra("what");
        resp.mRetCode = intent.getIntExtra("retcode", -1);
        resp.mRetMsg = intent.getStringExtra("retmsg");
        return resp;
    }
}
