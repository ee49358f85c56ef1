/*
 * Shows the about screen: onCreate inflates the layout, makes the back arrow finish the activity,
 * and fills tv_version with the label plus this package's versionName.
 */
package com.norvalor.tg.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norvalor.tg.R;

/**
 * 关于我们：显示当前版本号。
 */
public class AboutActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView versionView = findViewById(R.id.tv_version);
        try {
            // Flag 0 asks only for basic package info. If the lookup throws, setText is never
            // reached and the view keeps its layout text.
            versionView.setText("版本号：" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
