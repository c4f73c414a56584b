package com.branozo.onesdk.purchase;

/**
 * State of a purchase. getState() is the text stored as the status of the purchase BI record.
 */
public enum PurchaseState {
    Start("start"),
    Purchasing("purchasing"),
    Success("success"),
    Fail("fail"),
    Cancel("cancel");

    private String state;

    PurchaseState(String state) {
        this.state = state;
    }

    public String getState() {
        return state;
    }
}
