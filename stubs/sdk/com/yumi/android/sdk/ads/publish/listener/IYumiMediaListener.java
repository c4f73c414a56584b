// Stand-in for the Yumi mediation SDK's media event listener.
package com.yumi.android.sdk.ads.publish.listener;

public interface IYumiMediaListener {

    void onMediaClosed();

    void onMediaClicked();

    void onMediaExposure();

    void onMediaIncentived();
}
