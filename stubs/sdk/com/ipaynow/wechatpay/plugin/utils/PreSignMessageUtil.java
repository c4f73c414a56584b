// Stand-in for the ipaynow WeChat pay plugin's order fields; it joins the set ones into a query string.
package com.ipaynow.wechatpay.plugin.utils;

public class PreSignMessageUtil {
    public String appId;
    public String mhtOrderNo;
    public String mhtOrderName;
    public String mhtOrderType;
    public String mhtCurrencyType;
    public String mhtOrderAmt;
    public String mhtOrderDetail;
    public String mhtOrderTimeOut;
    public String mhtOrderStartTime;
    public String notifyUrl;
    public String mhtCharset;
    public String payChannelType;
    public String mhtReserved;

    public String generatePreSignMessage() {
        String[][] fields = {{"appId", appId}, {"mhtCharset", mhtCharset}, {"mhtCurrencyType", mhtCurrencyType},
                {"mhtOrderAmt", mhtOrderAmt}, {"mhtOrderDetail", mhtOrderDetail}, {"mhtOrderName", mhtOrderName},
                {"mhtOrderNo", mhtOrderNo}, {"mhtOrderStartTime", mhtOrderStartTime},
                {"mhtOrderTimeOut", mhtOrderTimeOut}, {"mhtOrderType", mhtOrderType},
                {"mhtReserved", mhtReserved}, {"notifyUrl", notifyUrl}, {"payChannelType", payChannelType}};
        StringBuilder sb = new StringBuilder();
        for (String[] f : fields) {
            if (f[1] != null && !f[1].isEmpty()) {
                sb.append(sb.length() == 0 ? "" : "&").append(f[0]).append('=').append(f[1]);
            }
        }
        return sb.toString();
    }
}
