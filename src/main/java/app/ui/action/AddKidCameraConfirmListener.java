/*
 * Confirm button of the add-kid camera dialog. It points the shared PermissionHelper at this
 * activity, requests camera permission and closes the dialog.
 */
package app.ui.action;

import android.view.View;

import app.dialog.MessageDialog;
import app.rider.PermissionHelper;
import com.norvalor.tg.activity.AddKidActivity;
import app.util.ClickGuard;

public class AddKidCameraConfirmListener implements View.OnClickListener {
    public final AddKidActivity activity;
    public final MessageDialog dialog;

    public AddKidCameraConfirmListener(AddKidActivity activity, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        // The activity is set on the singleton before the request, because the request is made
        // through that singleton.
        PermissionHelper.getInstance().activity = activity;
        PermissionHelper.instance.requestCameraPermission(3);
        dialog.dismiss();
    }
}
