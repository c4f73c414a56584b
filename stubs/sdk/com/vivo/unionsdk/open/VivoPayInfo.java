// Stand-in for the Vivo union SDK's order.
package com.vivo.unionsdk.open;

public class VivoPayInfo {
    private final String transNo;

    public VivoPayInfo(String productName, String productDesc, String productPrice, String vivoSignature,
                       String appId, String transNo, String uid) {
        this.transNo = transNo;
    }

    public String getTransNo() {
        return transNo;
    }
}
