// Stand-in for the 360 statistics SDK: records nothing.
package com.qihoo.stat;

import android.content.Context;

public class QHStatDo {
    public static void init(Context context) {
    }
}
