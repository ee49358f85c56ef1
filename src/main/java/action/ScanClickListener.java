/*
 * Launches the QR scanner from the order-detail screen with the app's own capture activity,
 * ignoring fast repeat taps.
 */
package action;

import android.view.View;

import com.google.zxing.integration.android.IntentIntegrator;
import com.norvalor.tg.activity.CustomCaptureActivity;
import com.norvalor.tg.activity.OrderDetailActivity;

import app.util.ClickGuard;

/**
 * 扫家长的二维码（接到/送达），结果在 OrderDetailActivity.onActivityResult 中处理
 */
public class ScanClickListener implements View.OnClickListener {
    public final OrderDetailActivity activity;

    public ScanClickListener(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick()) return;
        // The integrator is bound to the activity, so the scan result comes back to that activity.
        IntentIntegrator integrator = new IntentIntegrator(activity);
        integrator.setCaptureActivity(CustomCaptureActivity.class);
        // Keeps the scanner from rotating with the device.
        integrator.setOrientationLocked(true);
        integrator.initiateScan();
    }
}
