/*
 * Click handler that dismisses the message dialog it was built with. IdentifyPhotoPicker sets it
 * as the camera-permission dialog's cancel action.
 */
package app.ui.action;

import android.view.View;

import app.dialog.MessageDialog;
import com.norvalor.tg.activity.IdentifyActivity;

public class IdentifyDismissListener implements View.OnClickListener {
    public final MessageDialog dialog;

    public IdentifyDismissListener(IdentifyActivity identifyActivity, MessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
