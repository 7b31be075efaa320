package com.google.zxing.preview;

import android.app.Activity;
import android.os.Bundle;

import com.melvenix.client.R;

/**
 * Stands in for the app's own QR module's camera scanner (a customised zxing Android module, not
 * served; no camera here): a screen that shows its title.
 */
public class QrCodeCameraPreviewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.qrcode_scan_title);
    }
}
