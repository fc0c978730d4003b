/*
 * Shows a barcode scanner whose camera, decoding and result delivery are run by a zxing
 * CaptureManager. Every lifecycle callback, the permission answer and the saved state are passed
 * on to that manager, so it must exist before any of them can run, which is why onCreate builds
 * it. Key presses go to the scanner view before the default handling.
 */
package com.wellevex.qualitychecker.ui.activities;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.wellevex.qualitychecker.R;

/**
 * Barcode scanner screen with the app's own look. zxing's CaptureManager runs the scan and hands
 * the result back to the caller the way IntentIntegrator expects.
 */
public class ModernScannerActivity extends AppCompatActivity {

    private CaptureManager capture;
    private DecoratedBarcodeView barcodeScannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modern_scanner);
        barcodeScannerView = findViewById(R.id.zxing_barcode_scanner);
        // Finishing without setting a result returns the activity's default RESULT_CANCELED to the
        // caller.
        findViewById(R.id.scanner_close).setOnClickListener(v -> finish());

        capture = new CaptureManager(this, barcodeScannerView);
        // Reads the scan options from the launching Intent, plus any saved state, before decoding
        // starts so that the decoder uses them.
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        capture.decode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The manager opens the camera here and releases it in onPause, so scanning runs only
        // while the screen is in the foreground.
        capture.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        capture.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        capture.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The manager asks for the camera permission itself, so it has to see the answer before it
        // can open the camera.
        capture.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view consumes only the keys it handles, and every other key falls through,
        // so Back still closes the screen.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
