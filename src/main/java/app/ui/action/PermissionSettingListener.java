/*
 * Dialog button listener that passes the stored activity to the shared PermissionHelper to open
 * the settings page. The dialog itself is not dismissed here.
 */
package app.ui.action;

import android.content.DialogInterface;

import app.rider.PermissionHelper;
import com.norvalor.tg.activity.BaseActivity;

/**
 * 权限被拒绝提示框的设置按钮，跳转到系统设置权限页面
 */
public class PermissionSettingListener implements DialogInterface.OnClickListener {
    public final BaseActivity activity;

    public PermissionSettingListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PermissionHelper.getInstance().launchSettingsPage(activity);
    }
}
