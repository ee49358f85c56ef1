/*
 * Acts on the choice made in a PayPopup on the add-child screen. onBalancePay opens the system
 * image picker, and onAlipay takes a photo with the camera; each reports back to AddKidActivity
 * through startActivityForResult. Before launching the camera, it stores the target file path and
 * Uri in the activity's photoPath and imageUri fields. Without camera permission, it shows an
 * explanation dialog instead.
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
import com.norvalor.tg.activity.AddKidActivity;
import androidx.core.app.ActivityCompat;

import java.io.File;

/**
 * 添加儿童头像选择器。
 * <p>实现 PayPopup.PayCallback，负责拍照/相册选择的弹窗回调。</p>
 */
public class AddKidPhotoPicker implements PayPopup.PayCallback {

    public final AddKidActivity activity;

    public AddKidPhotoPicker(AddKidActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onWechatPay() {
    }

    @Override
    public void onBalancePay() {
        Intent intent = new Intent();
        // 开启Pictures画面Type设置为image
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        // 取得相片后返回本画面
        activity.startActivityForResult(intent, activity.galleryRequestCode);
    }

    @Override
    public void onAlipay() {
        // The shared PermissionHelper is pointed at this activity before hasPermission is read
        // from the same instance.
        PermissionHelper.getInstance().activity = activity;
        boolean hasCamera = PermissionHelper.instance.hasPermission("android.permission.CAMERA");
        if (hasCamera) {
            try {
                String status = Environment.getExternalStorageState();
                if (status.equals(Environment.MEDIA_MOUNTED)) {
                    Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Each capture gets a new file in the xtx999 folder of the app cache, named
                    // lwxtx plus the current milliseconds plus .jpg. The folder is created if it
                    // is absent.
                    String dirPath = activity.getCacheDir().getPath() + "/xtx999/";
                    String photoName = "lwxtx" + System.currentTimeMillis() + ".jpg";
                    activity.photoPath = dirPath + photoName;
                    File file = new File(dirPath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    File photoFile = new File(activity.photoPath);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Uri imageUri = FileProvider.getUriForFile(activity, "com.norvalor.tg.fileprovider", photoFile);
                        activity.imageUri = imageUri;
                    } else {
                        Uri imageUri = Uri.fromFile(photoFile);
                        activity.imageUri = imageUri;
                    }
                    // EXTRA_OUTPUT makes the camera write the full-size image to imageUri rather
                    // than return a thumbnail.
                    getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, activity.imageUri);
                    ActivityCompat.requestPermissions(activity,
                            new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                    activity.startActivityForResult(getImageByCamera, activity.cameraRequestCode);
                } else {
                    ToastUtil.show(activity, "sdcard不可用");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.e("TAG", "没有相机权限，申请获取");
            MessageDialog dialog = new MessageDialog(activity);
            dialog.title = "权限说明";
            dialog.message = activity.getResources().getString(R.string.camera);
            AddKidCancelListener cancelListener = new AddKidCancelListener(activity, dialog);
            dialog.cancelText = "取消";
            dialog.cancelListener = cancelListener;
            AddKidCameraConfirmListener confirmListener = new AddKidCameraConfirmListener(activity, dialog);
            dialog.confirmText = "确认";
            dialog.confirmListener = confirmListener;
            dialog.show();
        }
    }
}
