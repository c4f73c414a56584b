// Stand-in for the HMS payment result.
package com.huawei.hms.support.api.pay;

public class PayResultInfo {
    private final int returnCode;
    private final String errMsg;
    private final String orderID;

    public PayResultInfo(int returnCode, String errMsg, String orderID) {
        this.returnCode = returnCode;
        this.errMsg = errMsg;
        this.orderID = orderID;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getOrderID() {
        return orderID;
    }
}
