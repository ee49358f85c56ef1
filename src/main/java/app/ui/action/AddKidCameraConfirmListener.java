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
        // A fast repeat tap is ignored. The shared helper is bound to this activity before it
        // requests camera permission with code 3, and only then does the dialog close.
        if (ClickGuard.isFastClick()) {
            return;
        }
        PermissionHelper.getInstance().activity = activity;
        PermissionHelper.instance.requestCameraPermission(3);
        dialog.dismiss();
    }
}
