package app.ui.action;

import android.view.View;

import app.dialog.MessageDialog;
import app.rider.PermissionHelper;
import app.util.ClickGuard;
import com.norvalor.tg.activity.IdentifyActivity;

public class ConfirmPermissionListener implements View.OnClickListener {
    public final IdentifyActivity activity;
    public final MessageDialog dialog;

    public ConfirmPermissionListener(IdentifyActivity activity, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick()) return;
        PermissionHelper.getInstance().activity = activity;
        // 读写权限，请求码 1
        PermissionHelper.instance.requestStoragePermission(1);
        dialog.dismiss();
    }
}
