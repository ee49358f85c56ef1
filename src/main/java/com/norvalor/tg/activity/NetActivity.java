/*
 * Lets the user switch the app between two server base URLs with a pair of radio buttons. On open,
 * the button matching ApiConfig.baseUrl is checked, and if the current value matches neither URL,
 * both stay unchecked. Tapping a button sets ApiConfig's base URL at once and records the choice
 * under "net" in the rider_pref preferences.
 */
package com.norvalor.tg.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;

import com.norvalor.tg.R;

import app.config.ApiConfig;

public class NetActivity extends BaseActivity {
    public static String formalUrl = "https://www.service.example/";
    public static String testUrl = "https://test.service.example/";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_set);
        RadioButton csRadioButton = findViewById(R.id.rb_cs);
        RadioButton xsRadioButton = findViewById(R.id.rb_xs);

        // The comparison is on the exact string, including the trailing slash.
        if (TextUtils.equals(ApiConfig.baseUrl, formalUrl)){
            xsRadioButton.setChecked(true);
        }
        if (TextUtils.equals(ApiConfig.baseUrl, testUrl)){
            csRadioButton.setChecked(true);
        }

        csRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiConfig.setBaseUrl(testUrl);
                //本地存储
                SharedPreferences pref =
                        getSharedPreferences("rider_pref", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("net", "cs");
                // commit writes synchronously on the main thread, so the choice is stored before
                // the click handler returns.
                editor.commit();
            }
        });
        xsRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApiConfig.setBaseUrl(formalUrl);
                //本地存储
                SharedPreferences pref =
                        getSharedPreferences("rider_pref", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("net", "xs");
                // Same write as above, but this button stores the other value, so "net" always
                // holds the last button tapped.
                editor.commit();
            }
        });
    }
}
