/*
 * Confirm button that asks for camera permission for QuestReceiveActivity and then closes its
 * dialog.
 */
package app.ui.action;

import android.view.View;

import app.dialog.MessageDialog;
import app.rider.PermissionHelper;
import app.util.ClickGuard;
import com.norvalor.tg.activity.QuestReceiveActivity;

public class QuestReceiveCameraConfirmListener implements View.OnClickListener {
    public final MessageDialog dialog;
    public final QuestReceiveActivity activity;
    public QuestReceiveCameraConfirmListener(QuestReceiveActivity activity, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick()) return;
        // The shared helper keeps one activity, so it is set to this one before the request; the
        // argument 3 is passed through to the helper.
        PermissionHelper.getInstance().activity = activity;
        PermissionHelper.instance.requestCameraPermission(3);
        dialog.dismiss();
    }
}
