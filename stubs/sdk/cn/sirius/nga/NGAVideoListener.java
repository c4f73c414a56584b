// Stand-in for the NGA ad SDK's video listener.
package cn.sirius.nga;

public interface NGAVideoListener {

    void onReadyAd(NGAVideoController controller);

    void onErrorAd(int code, String message);

    void onCompletedAd();

    void onCloseAd();
}
