// Stand-in for the Sogou single-game SDK's exit prompt callback.
package com.sogou.singlegame.sdk.listener;

public interface ExitCallbackListener {
    void onExit();

    void onCancel();
}
