// Stand-in for the loader that China Mobile's MM SDK ships in: the stand-in MM SDK needs nothing loaded.
package com.secneo.mmb;

import android.app.Application;

public class Helper {
    public static void install(Application application) {
    }
}
