/*
 * Starts the scan screen and passes its results to the listener stored for it. A listener stays
 * registered through error reports and is dropped by any other code, so one scan can report
 * several errors but only one final result.
 */
package com.branozo.onesdk.platform.qrcode;

import android.app.Activity;
import android.content.Intent;

import com.branozo.onesdk.R;
import com.branozo.onesdk.utils.PlatformClassChecker;

/**
 * Opens the scan screen and keeps its listener while the screen is up.
 */
public class QrCodeScanUtil {

    public static final int CODE_SUCCESS = 1;
    public static final int CODE_CANCEL = 0;
    public static final int CODE_ERROR = -1;
    public static final int CODE_FAIL = 2;

    private static CodeScanListener sListener;

    public static void scan(Activity activity, CodeScanListener listener) {
        // Without zxing the screen is never opened, and the listener hears CODE_FAIL at once
        // without being stored.
        if (!PlatformClassChecker.classExists("com.google.zxing.MultiFormatReader")) {
            listener.scanComplete(CODE_FAIL, activity.getString(R.string.onesdk_qrcode_classes_unloaded));
            return;
        }
        sListener = listener;
        activity.startActivity(new Intent(activity, QrCodeScanActivity.class));
    }

    static boolean complete(int code, String resultMsg) {
        CodeScanListener listener = sListener;
        if (code != CODE_ERROR) {
            sListener = null;
        }
        // Returns false when no listener is waiting.
        return listener != null && listener.scanComplete(code, resultMsg);
    }
}
