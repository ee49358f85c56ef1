package com.norvalor.tg.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.norvalor.tg.R;

/** 自定义扫码界面。 */
public class CustomCaptureActivity extends BaseActivity {
    /**
     * Barcode scanning screen whose lifecycle calls are forwarded to captureManager.
     */
    public CaptureManager captureManager;
    public DecoratedBarcodeView barcodeView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cap_activity);

        barcodeView = (DecoratedBarcodeView) findViewById(R.id.dbv_custom);
        captureManager = new CaptureManager(this, barcodeView);

        // Must run before the callback wiring below, which reads the manager's state.
        captureManager.initializeFromIntent(getIntent(), savedInstanceState);
        // 单次扫码，结果交给包装后的回调
        DecoratedBarcodeView decoratedView = captureManager.b;
        BarcodeView innerBarcodeView = decoratedView.b;
        DecoratedBarcodeView.WrappedCallback callback = decoratedView.new WrappedCallback(captureManager.j);
        innerBarcodeView.C = 2;
        innerBarcodeView.D = callback;
        innerBarcodeView.i();
    }

    @Override
    public void onResume() {
        super.onResume();
        captureManager.f();
    }

    @Override
    public void onPause() {
        super.onPause();
        captureManager.d();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        captureManager.e = true;
        captureManager.f.a();
        captureManager.h.removeCallbacksAndMessages(null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key the manager reads back from savedInstanceState.
        outState.putInt("SAVED_ORIENTATION_LOCK", captureManager.c);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Does not call super, so BaseActivity's dialog for request code 0 never appears here.
        captureManager.e(requestCode, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets the key first. Back only reaches BaseActivity, which finishes the
        // page, when the view does not consume it.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

}
