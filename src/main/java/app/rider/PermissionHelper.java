/*
 * Wraps Android runtime permission checks and requests around one Activity, stored on a lazily
 * created shared instance. The activity field must be set before hasPermission or the request
 * methods run, since they read it. When the system says a rationale should be shown, a dialog
 * appears first and its OK button repeats the request; otherwise the system request is sent
 * straight away. Results come back through the Activity's onRequestPermissionsResult with the
 * caller's request code.
 */
package app.rider;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionHelper {
    public static PermissionHelper instance;
    public Activity activity;


    public static PermissionHelper getInstance() {
        if (instance == null) {
            instance = new PermissionHelper();
        }
        return instance;
    }

    public boolean hasPermission(String permission) {
        // Only PERMISSION_GRANTED gives true; a denied permission and one never requested both
        // give false.
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermission(final int requestCode, final String permission) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            showRationaleDialog(activity, requestCode, permission);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }

    public void requestCameraPermission(final int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
            Log.e("TAG", " shouldShowRequestPermissionRationale == true");
            showRationaleDialog(activity, requestCode, Manifest.permission.CAMERA);
        } else {
            Log.e("TAG", " shouldShowRequestPermissionRationale == false");
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, requestCode);
        }
    }

    public void requestStoragePermission(final int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            Log.e("TAG", " shouldShowRequestPermissionRationale == true");
            showRationaleDialog(activity, requestCode, Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            Log.e("TAG", " shouldShowRequestPermissionRationale == false");
            // Read and write storage are requested together under one requestCode, while the
            // rationale check and dialog above cover READ_EXTERNAL_STORAGE only.
            ActivityCompat.requestPermissions(activity, new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    requestCode);
        }
    }

    /**
     * Uses the activity passed in, not the field. Cancel only closes the dialog, so no request is
     * made and no result callback follows.
     */
    public final void showRationaleDialog(final Activity activity, final int requestCode, final String permission) {
        // The raw permission constant is appended as is, for example android.permission.CAMERA.
        String rationale = "你还没有获得该权限" + permission;
        new AlertDialog.Builder(activity)
                .setMessage(rationale)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 继续请求
                        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
                    }
                })
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * 跳转到系统设置权限页面
     */
    public void launchSettingsPage(Activity activity) {
        // Opens this app's details screen in system settings, addressed by a package: URI built
        // from the Activity's package name.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /**
     * 告知用户具体需要哪些权限，
     * 并引导用户到应用权限设置中重新授权
     *
     * @param permissionName 需要权限名称
     */
    public void showPermissionSettingsDialog(String permissionName) {
        new AlertDialog.Builder(activity)
                .setTitle("警告！")
                .setMessage("请前往设置->应用->权限管理->打开" + permissionName + "，否则无法正常使用！")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();

    }
}
