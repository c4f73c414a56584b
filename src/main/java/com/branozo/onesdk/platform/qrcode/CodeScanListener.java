package com.branozo.onesdk.platform.qrcode;

/**
 * Hears the result of a code scan: 1 with the scanned text, 0 when the user closes the screen, -1 for
 * an error the scan goes on after (resultMsg says what), any other code for a failure.
 */
public interface CodeScanListener {
    boolean scanComplete(int code, String resultMsg);
}
