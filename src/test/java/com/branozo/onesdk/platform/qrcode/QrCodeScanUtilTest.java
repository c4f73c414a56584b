/*
 * Opens the QR scan screen as a game would: scan starts an intent from a plain activity, and the
 * test builds QrCodeScanActivity from that intent so the screen's results reach the callback given
 * to scan. Results are kept as "code:message" strings. The two tests cover the close button and
 * photos picked from the library, one blank and one holding an encoded QR code.
 */
package com.branozo.onesdk.platform.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.branozo.onesdk.R;
import com.branozo.onesdk.TestHost;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QrCodeScanUtilTest {

    private final List<String> results = new ArrayList<>();

    private QrCodeScanActivity openScreen() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        QrCodeScanUtil.scan(game, (code, resultMsg) -> results.add(code + ":" + resultMsg));
        // Building the screen from the intent scan started gives it the same extras a real launch
        // would carry.
        Intent started = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(QrCodeScanActivity.class, started).setup().get();
    }


    @Test
    public void closeButtonCancels() {
        QrCodeScanActivity screen = openScreen();
        screen.findViewById(R.id.qr_close_button).performClick();
        // Closing reports code 0 with an empty message and finishes the screen.
        assertEquals("[0:]", results.toString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pickedPhotoIsDecodedAndAnUnreadableOneLetsTheScanGoOn() throws Exception {
        QrCodeScanActivity screen = openScreen();
        screen.findViewById(R.id.qr_photo_library_button).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The photo button starts an ACTION_PICK activity for result, and the same intent is
        // reused to deliver each picked image.
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // A 120 by 120 matrix with no bits set is written as a PNG, so it holds no code. It yields
        // -1 with the unrecognized message, and the screen stays open.
        Uri blank = TestHost.png(screen, "blank.png", new BitMatrix(120));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(blank));
        assertEquals("[-1:" + screen.getString(R.string.onesdk_qrcode_unrecognized) + "]", results.toString());
        assertFalse(screen.isFinishing());

        // A 200 by 200 QR code of the text decodes to code 1 with that text and closes the screen.
        // The report is read at index 1 because the failure is still at index 0.
        Uri code = TestHost.png(screen, "code.png", new QRCodeWriter().encode("jelly://gift/42", BarcodeFormat.QR_CODE, 200, 200));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(code));
        assertEquals("1:jelly://gift/42", results.get(1));
        assertTrue(screen.isFinishing());
    }
}
