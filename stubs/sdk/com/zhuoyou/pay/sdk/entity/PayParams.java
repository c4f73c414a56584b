// Stand-in for the Zhuoyi pay SDK's order; it only keeps the values.
package com.zhuoyou.pay.sdk.entity;

public class PayParams {
    private String orderId;
    private String propsName;
    private int amount;
    private String extraParam;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPropsName(String propsName) {
        this.propsName = propsName;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setExtraParam(String extraParam) {
        this.extraParam = extraParam;
    }
}
