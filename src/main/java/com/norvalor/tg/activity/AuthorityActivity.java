/*
 * Decides at launch whether the user agreement dialog is needed. A stored "qx" value of exactly
 * "true" sends the user straight to SplashActivity and closes this screen. Otherwise the dialog is
 * shown, with a refuse listener and an agree listener that both receive the dialog.
 */
package com.norvalor.tg.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.dialog.AuthorityDialog;
import app.ui.action.AuthorityAgreeListener;
import app.ui.action.PrivacyRefuseListener;

import com.norvalor.tg.R;

/**
 * Entry gate. It extends AppCompatActivity, so it skips BaseActivity's status-bar setup and is not
 * added to App.activities.
 */
public class AuthorityActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authority);
        SharedPreferences sharedPreferences = getSharedPreferences("rider_pref", Context.MODE_PRIVATE);
        // With the default of "" and an exact match, any other stored value, or none at all, shows
        // the dialog again.
        String qx = sharedPreferences.getString("qx", "");
        boolean isShow = TextUtils.equals("true", qx);
        if (isShow) {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        } else {
            AuthorityDialog authorityDialog = new AuthorityDialog(this);
            authorityDialog.title = "用户协议及隐私政策";
            authorityDialog.activity = this;
            authorityDialog.cancelText = "不同意并退出";
            authorityDialog.cancelListener = new PrivacyRefuseListener(this,authorityDialog);
            authorityDialog.confirmText = "同意";
            authorityDialog.confirmListener = new AuthorityAgreeListener(this,authorityDialog);
            authorityDialog.show();
        }
        // This binding runs in both branches, including after finish() on the splash path. Any
        // exception from the launch is only logged.
        findViewById(R.id.tv_test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    startActivity(new Intent(AuthorityActivity.this,TestActivity.class));
                }catch (Exception e){
                    e.printStackTrace();
                    Log.e("TAG","异常了");
                }
            }
        });
    }
}
