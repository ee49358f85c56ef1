/*
 * Opens the phone dialer for a number once CALL_PHONE is granted. Without that permission, the
 * user is sent to this app's settings page when the system says a rationale should be shown;
 * otherwise the runtime permission request is made with request code 1. Calls go through one
 * lazily created shared instance, which keeps the last Activity passed in.
 */
package app.rider;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class DialerHelper {
    public static DialerHelper instance;
    public Activity activity;
    public void dial(String phoneNumber, Activity activity) {
        this.activity = activity;

        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this.activity, Manifest.permission.CALL_PHONE)) {
                Toast.makeText(this.activity, "请授权！", Toast.LENGTH_LONG).show();
                // 跳转到系统设置权限页面
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", this.activity.getPackageName(), null));
                this.activity.startActivity(intent);
            } else {
                // The answer arrives in the Activity's onRequestPermissionsResult with code 1; no
                // number is dialled during this call.
                ActivityCompat.requestPermissions(this.activity, new String[]{Manifest.permission.CALL_PHONE}, 1);
            }
        } else {
            // The permission check runs first, so an empty or null number with no permission still
            // triggers the request rather than this toast.
            if (TextUtils.isEmpty(phoneNumber)) {
                Toast.makeText(this.activity, "号码不能为空！", Toast.LENGTH_SHORT).show();
            } else {
                //Intent.ACTION_CALL  直接拨打电话
                //Intent.ACTION_DIAL  打开拨打电话界面
                Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
                dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.activity.startActivity(dialIntent);
            }
        }
    }

    public static DialerHelper getInstance() {
        if (instance == null) {
            instance = new DialerHelper();
        }
        return instance;
    }
}
