/*
 * Acts on the choice made in a PayPopup on the identify screen, for one of several photo slots
 * chosen by requestCode. onBalancePay opens the image picker, and onAlipay takes a camera photo;
 * each returns to IdentifyActivity through startActivityForResult. The slot sets the result code,
 * so a returned image can be matched to its slot. For the camera, the file path and Uri are stored
 * first in cameraPhotoPath and photoUri. Without camera permission, an explanation dialog is shown
 * instead.
 */
package app.ui.action;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import app.dialog.MessageDialog;
import app.dialog.PayPopup;
import app.rider.PermissionHelper;
import app.rider.ToastUtil;
import com.norvalor.tg.R;
import com.norvalor.tg.activity.IdentifyActivity;
import androidx.core.app.ActivityCompat;

import java.io.File;

public class IdentifyPhotoPicker implements PayPopup.PayCallback {
    public final IdentifyActivity activity;
    /**
     * Slot selector: values 1 and 2 map to their own result codes, and any other value falls
     * through to the third code in both pickers.
     */
    public final int requestCode;

    public IdentifyPhotoPicker(IdentifyActivity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void onWechatPay() {
    }

    @Override
    public void onBalancePay() {
        // Gallery results use 111, 122 or 133. For example, requestCode 2 gives 122, and
        // requestCode 7 gives 133.
        int code = requestCode == 1 ? 111 : requestCode == 2 ? 122 : 133;
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        activity.startActivityForResult(intent, code);
    }

    @Override
    public void onAlipay() {
        PermissionHelper.getInstance().activity = activity;
        boolean hasCamera = PermissionHelper.instance.hasPermission("android.permission.CAMERA");
        // Without permission, the explanation dialog is shown and the method returns before any
        // file is prepared.
        if (!hasCamera) {
            Log.e("TAG", "没有相机权限，申请获取");
            MessageDialog dialog = new MessageDialog(activity);
            dialog.title = "权限说明";
            dialog.message = activity.getResources().getString(R.string.camera);
            IdentifyDismissListener cancelListener = new IdentifyDismissListener(activity, dialog);
            dialog.cancelText = "取消";
            dialog.cancelListener = cancelListener;
            IdentifyConfirmListener confirmListener = new IdentifyConfirmListener(activity, dialog);
            dialog.confirmText = "确认";
            dialog.confirmListener = confirmListener;
            dialog.show();
            return;
        }

        // Camera results use 11, 12 or 13, matched to the slot in the same way as for the gallery.
        int cameraCode = requestCode == 1 ? 11 : requestCode == 2 ? 12 : 13;
        try {
            String state = Environment.getExternalStorageState();
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                String dirPath = activity.getCacheDir().getPath() + "/xtx999/";
                String tempFileName = "lwxtx" + System.currentTimeMillis() + ".jpg";
                activity.cameraPhotoPath = dirPath + tempFileName;
                File file = new File(dirPath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                File cacheFile = new File(activity.cameraPhotoPath);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri uri = FileProvider.getUriForFile(activity, "com.norvalor.tg.fileprovider", cacheFile);
                    activity.photoUri = uri;
                } else {
                    Uri uri = Uri.fromFile(cacheFile);
                    activity.photoUri = uri;
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, activity.photoUri);
                ActivityCompat.requestPermissions(activity,
                        new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                activity.startActivityForResult(intent, cameraCode);
            } else {
                ToastUtil.show(activity, "sdcard不可用");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
