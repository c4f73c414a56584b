// Stand-in for the Tencent Midas pay SDK's goods request.
package com.tencent.midas.api.request;

public class APMidasGoodsRequest extends APMidasBaseRequest {
    public String zoneId;
    public String saveValue;
    public String acctType;
    public int tokenType;
    public boolean isCanChange;
    public String prodcutId;
    public String developerPayload;
}
