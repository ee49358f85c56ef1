/*
 * Handles the at-home choice in a MapActivity dialog. It switches the button and tip views, marks
 * the activity as located and starts location, then closes the dialog.
 */
package app.ui.action;

import android.view.View;

import app.dialog.MessageDialog;
import app.util.ClickGuard;
import com.norvalor.tg.activity.MapActivity;

public class MapAtHomeListener implements View.OnClickListener {
    public final MapActivity activity;
    public final MessageDialog dialog;
    public MapAtHomeListener(MapActivity activity, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick()) return;
        activity.tipsView.setVisibility(View.GONE);
        activity.getLocationButton.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the update button's space in the layout, unlike the GONE used for the
        // tips view.
        activity.updateLocationButton.setVisibility(View.INVISIBLE);
        activity.locationTipsText.setText("请手动补充你的具体住址，详细到门牌号");
        activity.located = true;
        activity.startLocation();
        dialog.dismiss();
    }

}
