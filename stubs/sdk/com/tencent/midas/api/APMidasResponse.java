// Stand-in for the Tencent Midas pay SDK's result.
package com.tencent.midas.api;

public class APMidasResponse {
    public int resultCode;
    public String resultMsg;

    public APMidasResponse(int resultCode, String resultMsg) {
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
    }
}
