// Stand-in for the Xiaomi HY DJ pay SDK's fee purchase; it only keeps the values.
package com.xiaomi.hy.dj.purchase;

public class FeePurchase {
    private String cpUserInfo;
    private String cpOrderId;
    private String feeValue;

    public void setCpUserInfo(String cpUserInfo) {
        this.cpUserInfo = cpUserInfo;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setFeeValue(String feeValue) {
        this.feeValue = feeValue;
    }
}
