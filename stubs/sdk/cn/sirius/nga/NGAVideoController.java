// Stand-in for the NGA ad SDK's handle on a loaded video; the stand-in never loads one.
package cn.sirius.nga;

public class NGAVideoController {

    NGAVideoController() {
    }

    public void showAd() {
    }
}
