// Stand-in for the Gionee offline game SDK's order; it only keeps the values.
package com.gionee.game.offlinesdk.floatwindow.pay;

public class OrderInfo {
    private String cpOrderNum;
    private String subject;
    private String productName;
    private String totalFee;
    private String dealPrice;
    private int payMethod;
    private String userId;

    public void setCpOrderNum(String cpOrderNum) {
        this.cpOrderNum = cpOrderNum;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public void setDealPrice(String dealPrice) {
        this.dealPrice = dealPrice;
    }

    public void setPayMethod(int payMethod) {
        this.payMethod = payMethod;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
