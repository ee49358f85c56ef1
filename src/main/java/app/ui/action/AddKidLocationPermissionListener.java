/*
 * Handles a click that needs the fine location permission. When the permission is held,
 * MapActivity opens with type "school" and is started for a result. When it is not held, a
 * MessageDialog explains the permission: confirming asks PermissionHelper for it with request code
 * 2 and closes the dialog, while cancelling only closes it. The shared PermissionHelper singleton
 * has this activity assigned before each check or request, so it acts for this screen rather than
 * one set elsewhere.
 */
package app.ui.action;

import android.content.Intent;
import android.view.View;

import app.dialog.MessageDialog;
import app.rider.PermissionHelper;
import app.util.ClickGuard;
import com.norvalor.tg.activity.AddKidActivity;
import com.norvalor.tg.activity.MapActivity;
import android.util.Log;

/**
 * AddKidLocationPermissionListener 位置权限监听器，检测是否有权限，有权限则进入地图，没权限则弹出权限说明并可申请权限。
 */
public class AddKidLocationPermissionListener implements View.OnClickListener {
    public final AddKidActivity activity;

    public AddKidLocationPermissionListener(AddKidActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onClick(View v) {
        // 检测是否有定位权限
        PermissionHelper.getInstance().activity = activity;
        // Only ACCESS_FINE_LOCATION is checked, so holding coarse location alone still leads to
        // the explanation dialog.
        if (PermissionHelper.instance.hasPermission("android.permission.ACCESS_FINE_LOCATION")) {
            // 有权限
            Log.e("TAG", "已有定位权限");
            Intent intent = new Intent(activity, MapActivity.class);
            intent.putExtra("type", "school");
            // Request code 10010 is the same value MapAddressResultListener passes to setResult.
            activity.startActivityForResult(intent, 10010);
        } else {
            // 没有权限
            Log.e("TAG", "没有定位权限");
            MessageDialog dialog = new MessageDialog(activity);
            dialog.title = "权限说明";
            dialog.message = "学校地址需要获取用户当前位置，涉及读取用户当前定位，需要获取用户定位权限，确认则同意获取该权限，取消则不授权";
            dialog.cancelText = "取消";
            dialog.cancelListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            };
            dialog.confirmText = "确认";
            dialog.confirmListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A confirm click is dropped when ClickGuard.isFastClick() returns true, so no
                    // request is made and the dialog stays open.
                    if (ClickGuard.isFastClick()) return;
                    // 请求单个权限
                    PermissionHelper.getInstance().activity = activity;
                    PermissionHelper.instance.requestPermission(2, "android.permission.ACCESS_FINE_LOCATION");
                    dialog.dismiss();
                }
            };
            dialog.show();
        }
    }
}
