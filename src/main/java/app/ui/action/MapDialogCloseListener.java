/*
 * Click handler for a MapActivity dialog button that dismisses the MessageDialog handed in at
 * construction, whatever view was clicked.
 */
package app.ui.action;

import android.view.View;

import app.dialog.MessageDialog;
import com.norvalor.tg.activity.MapActivity;

public class MapDialogCloseListener implements View.OnClickListener {
    public final MessageDialog dialog;
    public MapDialogCloseListener(MapActivity activity, MessageDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
