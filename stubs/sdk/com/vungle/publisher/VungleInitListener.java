// Stand-in for the Vungle publisher SDK's init callback.
package com.vungle.publisher;

public interface VungleInitListener {

    void onSuccess();

    void onFailure(Throwable throwable);
}
