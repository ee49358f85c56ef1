/*
 * Confirm-button handler for a storage permission dialog. It sets the shared PermissionHelper's
 * activity, requests storage permission with request code 1, then dismisses the dialog.
 */
package app.ui.action;

import android.app.Activity;
import android.view.View;

import app.dialog.MessageDialog;
import app.rider.PermissionHelper;
import app.util.ClickGuard;

public class StoragePermissionConfirmListener implements View.OnClickListener{
    public final Activity activity;
    public final MessageDialog dialog;
    public StoragePermissionConfirmListener(Activity activity, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        // A fast repeat click returns here, so nothing is requested and the dialog stays open.
        if (ClickGuard.isFastClick()) return;
        PermissionHelper.getInstance().activity = activity;
        PermissionHelper.instance.requestStoragePermission(1);
        dialog.dismiss();
    }

}
