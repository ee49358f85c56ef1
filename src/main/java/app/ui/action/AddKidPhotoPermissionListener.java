/*
 * Opens the photo-picking popup only when both the external storage read and write permissions are
 * held. Otherwise it shows a MessageDialog whose message comes from R.string.rw_permission. The
 * popup comes from PayPopup.showPayPopup with an AddKidPhotoPicker as its listener and is shown at
 * the bottom of the window. In the dialog, confirming hands off to
 * StoragePermissionConfirmListener and cancelling to AddKidCancelListener.
 */
package app.ui.action;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import app.dialog.MessageDialog;
import app.dialog.PayPopup;
import app.rider.PermissionHelper;
import com.norvalor.tg.R;
import com.norvalor.tg.activity.AddKidActivity;
import android.util.Log;

/**
 * AddKidPhotoPermissionListener 读写权限检测监听器，有读写权限则打开选图弹窗，没有则弹出权限说明。
 */
public class AddKidPhotoPermissionListener implements View.OnClickListener {
    public final AddKidActivity activity;
    public AddKidPhotoPermissionListener(AddKidActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // 检测是否有读写权限
        PermissionHelper.getInstance().activity = activity;
        if (PermissionHelper.instance.hasPermission("android.permission.READ_EXTERNAL_STORAGE")) {
            PermissionHelper.getInstance().activity = activity;
            // Both checks must pass; missing either the read or the write permission falls through
            // to the explanation dialog below.
            if (PermissionHelper.instance.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
                //打开弹窗。
                View popview = LayoutInflater.from(activity).inflate(R.layout.activity_quest_receive, null);
                PopupWindow popupWindow = PayPopup.showPayPopup(activity, true, false, new AddKidPhotoPicker(activity));
                popupWindow.showAtLocation(popview, Gravity.BOTTOM, 0, 0);
                // Returning here keeps the explanation dialog from also appearing once the popup
                // is shown.
                return;
            }
        }
        Log.e("TAG", "没有读写权限，申请获取");
        MessageDialog dialog = new MessageDialog(activity);
        dialog.title = "权限说明";
        dialog.message = activity.getResources().getString(R.string.rw_permission);
        dialog.cancelText = "取消";
        dialog.cancelListener = new AddKidCancelListener(activity, dialog);
        dialog.confirmText = "确认";
        dialog.confirmListener = new StoragePermissionConfirmListener(activity, dialog);
        dialog.show();
    }
}
