// Stand-in for the Tencent YSDK's goods purchase parameters.
package com.tencent.ysdk.module.pay;

public class PayBuyGoodsPara {
    public String zoneId;
    public byte[] resData;
    public int tokenType;
    public boolean isCanChange;
    public String ysdkExt;
    public String prodcutId;
}
