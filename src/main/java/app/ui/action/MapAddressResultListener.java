/*
 * Confirm button of a MapActivity dialog. It closes the dialog, returns the chosen address and the
 * activity's current longitudeText and latitudeText under result code 10010, and finishes the map
 * screen.
 */
package app.ui.action;

import android.content.Intent;
import android.view.View;

import app.dialog.MessageDialog;
import app.util.ClickGuard;
import com.norvalor.tg.activity.IdentifyActivity;
import com.norvalor.tg.activity.MapActivity;

public class MapAddressResultListener implements View.OnClickListener {
    public final MapActivity activity;
    public final MessageDialog dialog;
    /**
     * address is fixed when the listener is built; lon and lat are read from the activity at tap
     * time.
     */
    public final String address;
    public MapAddressResultListener(MapActivity activity, MessageDialog dialog, String address) {
        this.activity = activity;
        this.dialog = dialog;
        this.address = address;
    }
    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick()) return;
        dialog.dismiss();
        // 回传经纬度、地址。
        Intent intent = new Intent();
        // The class set on this intent starts nothing; setResult only hands the extras back to the
        // activity that started the map for a result.
        intent.setClass(activity, IdentifyActivity.class);
        intent.putExtra("address", address);
        intent.putExtra("lon", activity.longitudeText);
        intent.putExtra("lat", activity.latitudeText);
        activity.setResult(10010,intent);
        activity.finish();
    }
}
