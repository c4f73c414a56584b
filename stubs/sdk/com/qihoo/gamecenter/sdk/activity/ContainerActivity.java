// Stand-in for the 360 game SDK's page activity (named in intents; the stand-in never starts it).
package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;

public class ContainerActivity extends Activity {
}
