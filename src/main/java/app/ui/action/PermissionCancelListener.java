/*
 * Cancel button for a system dialog. Closing the dialog is all it does, and the stored activity is
 * never read.
 */
package app.ui.action;

import android.content.DialogInterface;

import com.norvalor.tg.activity.BaseActivity;

/**
 * 权限被拒绝提示框的取消按钮，关闭提示框
 */
public class PermissionCancelListener implements DialogInterface.OnClickListener {
    public final BaseActivity activity;

    public PermissionCancelListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
