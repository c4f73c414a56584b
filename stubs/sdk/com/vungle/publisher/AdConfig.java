// Stand-in for the Vungle publisher SDK's ad playback settings.
package com.vungle.publisher;

public class AdConfig {

    private Orientation orientation = Orientation.matchVideo;

    private boolean backButtonImmediatelyEnabled = true;

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public void setBackButtonImmediatelyEnabled(boolean enabled) {
        this.backButtonImmediatelyEnabled = enabled;
    }
}
