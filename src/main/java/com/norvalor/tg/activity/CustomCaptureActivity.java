/*
 * Hosts a barcode scanner view and forwards the activity's lifecycle, saved state, permission
 * results and key presses to its CaptureManager or to the view itself.
 */
package com.norvalor.tg.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.norvalor.tg.R;

/** 自定义扫码界面。 */
public class CustomCaptureActivity extends BaseActivity {
    public CaptureManager captureManager;
    public DecoratedBarcodeView barcodeView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cap_activity);

        barcodeView = findViewById(R.id.dbv_custom);
        captureManager = new CaptureManager(this, barcodeView);

        // Reads scan options from the launching Intent and restores any state saved by
        // onSaveInstanceState below.
        captureManager.initializeFromIntent(getIntent(), savedInstanceState);
        // 单次扫码，结果交给包装后的回调
        captureManager.decode();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume, pause and destroy are passed on right after the activity's own callbacks, so the
        // scanner follows the screen's lifecycle.
        captureManager.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        captureManager.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        captureManager.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        captureManager.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // There is no super call, so BaseActivity's dialog for request code 0 never appears here,
        // and the manager handles every result.
        captureManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The barcode view sees each key first. BaseActivity's back handling runs only when the
        // view does not consume the key.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

}
