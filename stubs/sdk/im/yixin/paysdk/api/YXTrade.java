// Stand-in for the Yixin (Netease) pay SDK's trade.
package im.yixin.paysdk.api;

public class YXTrade {
    private String id;
    private String gateUrl;
    private int result;

    public void setId(String id) {
        this.id = id;
    }

    public void setGateUrl(String gateUrl) {
        this.gateUrl = gateUrl;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
