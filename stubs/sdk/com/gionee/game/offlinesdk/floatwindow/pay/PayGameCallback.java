// Stand-in for the Gionee offline game SDK's pay result callback.
package com.gionee.game.offlinesdk.floatwindow.pay;

public interface PayGameCallback {
    void onFail(String code, String desc);

    void onSuccess();
}
