// Stand-in for the Mobvista SDK entry; init succeeds.
package com.mobvista.msdk;

import android.content.Context;

public class MobVistaSDK {

    public static void init(Context context, String appId, String appKey) {
    }
}
