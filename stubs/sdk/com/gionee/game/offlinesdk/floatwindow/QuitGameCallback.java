// Stand-in for the Gionee offline game SDK's quit dialog callback.
package com.gionee.game.offlinesdk.floatwindow;

public interface QuitGameCallback {
    void onCancel();

    void onQuit();
}
