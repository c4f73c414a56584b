// Stand-in for the AppLovin SDK entry; init succeeds.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {

    public static void initializeSdk(Context context) {
    }
}
