// Stand-in for the Yixin (Netease) pay SDK's trade result delegate.
package im.yixin.paysdk.api;

public interface YXPayDelegate {
    void onTradeComplete(int result);
}
