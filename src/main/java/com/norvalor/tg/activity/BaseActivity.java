/*
 * Gives the screens that extend it shared behaviour. Setup happens in onCreate and cleanup in
 * onDestroy. The back key simply finishes the screen, and a settings dialog appears when request
 * code 0 is not fully granted.
 */
package com.norvalor.tg.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.action.PermissionCancelListener;
import app.ui.action.PermissionSettingListener;

import com.norvalor.tg.App;
import com.norvalor.tg.R;

/**
 * Every subclass is added to App.activities in onCreate and removed in onDestroy, and gets a
 * transparent status bar with dark icons, with content laid out beneath it.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Evaluates to 0, the same value as RESULT_CANCELED.
     */
    public static final int NONE = AppCompatActivity.RESULT_FIRST_USER - 1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((App) getApplication()).activities.add(this);
        // 设置系统状态栏 全屏幕遮罩效果
        int SDK_INT = Build.VERSION.SDK_INT;
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); // 移除状态栏的半透明效果flag
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN); // 布局内容充满所有区域，状态栏使用深色图标
        // setStatusBarColor takes effect only with this flag set, so without it the transparent
        // color below would not apply.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        if (SDK_INT >28) {
            int targetSdkVersion = getApplicationContext().getApplicationInfo().targetSdkVersion;
        }
    }
    @Override
    public void onDestroy() {
        // The removal pairs with the add in onCreate, so the shared list does not keep destroyed
        // screens.
        super.onDestroy();
        ((App) getApplication()).activities.remove(this);
    }
    @Override
    public void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ApplicationInfo applicationInfo = getApplicationInfo();
            int targetSdkVersion = applicationInfo.targetSdkVersion;
        }
    }
    /**
     * 监听安卓回退键，直接关闭当前页面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks the back key as handled here. All other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 0 is handled. Subclasses that override this handle their own codes.
        if (requestCode == 0) {
            // Starts true, so an empty grantResults array, as from an interrupted request, shows
            // no dialog. With {GRANTED, DENIED} the loop stops at the second entry and the dialog
            // appears.
            boolean result = true;
            for (int r : grantResults) {
                if (r != PackageManager.PERMISSION_GRANTED) {
                    result = false;
                    break;
                }
            }
            if (!result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.notifyTitle);
                builder.setMessage(R.string.notifyMsg);
                builder.setNegativeButton(R.string.cancel, new PermissionCancelListener(this));
                builder.setPositiveButton(R.string.setting, new PermissionSettingListener(this));
                // Not cancelable, so the user must pick one of the two buttons to close it.
                builder.setCancelable(false);
                builder.show();
            }
        }
    }
}
