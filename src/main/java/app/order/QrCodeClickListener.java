/*
 * Launches the QR scanner from the home tab with the app's capture activity and a locked
 * orientation.
 */
package app.order;

import android.view.View;

import com.google.zxing.integration.android.IntentIntegrator;
import com.norvalor.tg.activity.CustomCaptureActivity;

/**
 * 首页二维码入口：扫码，结果在 MainActivity.onActivityResult 中处理
 */
public class QrCodeClickListener implements View.OnClickListener {

    public final HomeFragment fragment;

    public QrCodeClickListener(HomeFragment fg) {
        this.fragment = fg;
    }

    @Override
    public void onClick(View v) {
        // The integrator is built on the host activity rather than the fragment, so the result
        // goes to the activity.
        IntentIntegrator integrator = new IntentIntegrator(fragment.activity);
        integrator.setCaptureActivity(CustomCaptureActivity.class);
        integrator.setOrientationLocked(true);
        integrator.initiateScan();
    }
}
