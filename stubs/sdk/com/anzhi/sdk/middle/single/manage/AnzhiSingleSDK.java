// Stand-in for the Anzhi single-game SDK: the sign-in page is closed unsigned, so no account is verified.
package com.anzhi.sdk.middle.single.manage;

import android.app.Activity;

public class AnzhiSingleSDK {
    private static final AnzhiSingleSDK INSTANCE = new AnzhiSingleSDK();

    public static AnzhiSingleSDK getInstance() {
        return INSTANCE;
    }

    public void login(Activity activity) {
    }

    public void subGameInfo(String info) {
    }
}
