// Stand-in for the Oppo (Nearme) game SDK's order; it only keeps the values.
package com.nearme.game.sdk.common.model.biz;

public class PayInfo {
    private String order;
    private String attach;
    private int amount;
    private String productName;
    private String productDesc;
    private String callbackUrl;
    private int type;
    private boolean showCpSmsChannel;
    private boolean useCachedChannel;

    public PayInfo(String order, String attach, int amount) {
        this.order = order;
        this.attach = attach;
        this.amount = amount;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setShowCpSmsChannel(boolean show) {
        this.showCpSmsChannel = show;
    }

    public void setUseCachedChannel(boolean use) {
        this.useCachedChannel = use;
    }
}
