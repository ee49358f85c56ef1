/*
 * When the click guard lets a tap through, passes the identify screen to the shared permission
 * helper, asks for camera permission, and then closes the prompt dialog.
 */
package app.ui.action;

import android.view.View;

import app.dialog.MessageDialog;
import app.rider.PermissionHelper;
import app.util.ClickGuard;
import com.norvalor.tg.activity.IdentifyActivity;

public class IdentifyConfirmListener implements View.OnClickListener {

    public final IdentifyActivity identifyActivity;
    public final MessageDialog dialog;

    public IdentifyConfirmListener(IdentifyActivity identifyActivity, MessageDialog dialog) {
        this.identifyActivity = identifyActivity;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick()) return;
        // The helper is given this activity before requestCameraPermission(3) runs, and the dialog
        // is dismissed only after the request has been made.
        PermissionHelper.getInstance().activity = this.identifyActivity;
        PermissionHelper.instance.requestCameraPermission(3);
        this.dialog.dismiss();
    }
}
