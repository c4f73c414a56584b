// Stand-in for the 4399 recharge SDK's order record (never built here: no recharge is delivered).
package cn.m4399.recharge;

public class RechargeOrder {
    private String orderId;
    private String je;

    public RechargeOrder(String orderId, String je) {
        this.orderId = orderId;
        this.je = je;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getJe() {
        return je;
    }
}
