// Stand-in for the InMobi SDK entry; init succeeds.
package com.inmobi.sdk;

import android.content.Context;

public class InMobiSdk {

    public static void init(Context context, String accountId) {
    }
}
