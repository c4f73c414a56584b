// Stand-in for the Tencent MSDK's WeGame: platform ids and the app ids set at init.
package com.tencent.msdk;

public class WeGame {
    public static final int WXPLATID = 1;
    public static final int QQPLATID = 2;
    private static final WeGame INSTANCE = new WeGame();
    public String qq_appid = "";
    public String wx_appid = "";

    public static WeGame getInstance() {
        return INSTANCE;
    }
}
