/*
 * Runs the scan screen that reports through QrCodeScanUtil.complete. onCreate wires the close and
 * photo-library buttons and asks for the camera permission when it is missing; a denial only
 * changes the hint text. Picking a photo starts the system picker, and the returned image is
 * loaded into a bitmap and decoded with zxing. Success and cancel report and close the screen,
 * while an unreadable picture reports an error and leaves the screen open for another try.
 */
package com.branozo.onesdk.platform.qrcode;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.branozo.onesdk.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.InputStream;

/**
 * The scan screen. The camera preview is left out (the content frame stays empty); a photo
 * picked from the library is decoded with zxing.
 */
public class QrCodeScanActivity extends Activity {

    /**
     * Separate request codes let onActivityResult and onRequestPermissionsResult pick out their
     * own answers.
     */
    private static final int REQUEST_PHOTO = 1;
    private static final int REQUEST_CAMERA = 2;

    private TextView infoText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_scan);
        infoText = (TextView) findViewById(R.id.qr_scan_info_text);
        infoText.setText(R.string.onesdk_qrcode_hint);
        findViewById(R.id.qr_close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        findViewById(R.id.qr_photo_library_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickPhoto();
            }
        });
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array counts as a denial too.
        if (requestCode == REQUEST_CAMERA && (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            infoText.setText(R.string.onesdk_qrcode_camera_permission);
        }
    }

    @Override
    public void onBackPressed() {
        // Back counts as a cancel, so the listener hears code 0 instead of the screen closing
        // without a report.
        cancel();
    }

    private void cancel() {
        QrCodeScanUtil.complete(QrCodeScanUtil.CODE_CANCEL, "");
        finish();
    }

    private void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        try {
            startActivityForResult(intent, REQUEST_PHOTO);
        } catch (ActivityNotFoundException e) {
            // With no picker app on the device the error is reported and the screen stays open.
            QrCodeScanUtil.complete(QrCodeScanUtil.CODE_ERROR, getString(R.string.onesdk_qrcode_unsupport));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a picker closed without a choice, or a result without a URI end
        // here with nothing reported.
        if (requestCode != REQUEST_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String text = decode(data.getData());
        if (text != null) {
            QrCodeScanUtil.complete(QrCodeScanUtil.CODE_SUCCESS, text);
            finish();
        } else {
            // The error code keeps the listener registered in QrCodeScanUtil, so the user can pick
            // another photo.
            QrCodeScanUtil.complete(QrCodeScanUtil.CODE_ERROR, getString(R.string.onesdk_qrcode_unrecognized));
        }
    }

    /**
     * The text of the code in the picture, or null when the picture cannot be read or holds none.
     */
    private String decode(Uri uri) {
        Bitmap bitmap;
        // Any exception while opening or reading the stream returns null; try-with-resources
        // closes the stream either way.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One ARGB int per pixel, row by row; a 640x480 photo gives 307200 entries.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
            // HybridBinarizer turns luminance into black and white and MultiFormatReader tries its
            // supported formats; when no code is found it throws, which yields null.
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (Exception e) {
            return null;
        }
    }
}
