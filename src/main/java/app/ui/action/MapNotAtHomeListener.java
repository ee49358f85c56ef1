/*
 * Handles the not-at-home choice. It closes the dialog, redraws the map with the centre and
 * service-station markers, hides both location buttons, makes the activity the camera-change
 * listener and shows the tips dialog.
 */
package app.ui.action;

import android.view.View;

import app.dialog.MessageDialog;
import com.norvalor.tg.activity.MapActivity;

public class MapNotAtHomeListener implements View.OnClickListener {
    public final MapActivity activity;
    public final MessageDialog dialog;
    public MapNotAtHomeListener(MapActivity activity, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // Clearing first means the centre and service-station markers are not added twice.
        activity.aMap.clear();
        activity.addCenterMarker(true);
        activity.addServiceStationMarker();
        activity.locationTipsText.setText("请手动补充你的具体住址,精确到门牌号");
        activity.located = true;
        activity.getLocationButton.setVisibility(View.INVISIBLE);
        activity.updateLocationButton.setVisibility(View.INVISIBLE);
        // Registering the activity here means later camera moves call back into MapActivity.
        activity.aMap.setOnCameraChangeListener(activity);
        activity.showTipsDialog(true);
    }
}
