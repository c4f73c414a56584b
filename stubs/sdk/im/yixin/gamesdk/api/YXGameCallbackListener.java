// Stand-in for the Yixin (Netease) game SDK's result callback.
package im.yixin.gamesdk.api;

public interface YXGameCallbackListener<T> {
    void callback(int code, T data);
}
