/*
 * Shows the user agreement layout. The only wiring is iv_back, whose click calls finish() to
 * return to the screen that started it. No other state is kept.
 */
package com.norvalor.tg.activity;

import android.os.Bundle;
import android.view.View;

import com.norvalor.tg.R;

/**
 * 用户协议页面（静态文本），不需要登录。
 */
public class UserProtocolActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_protocol);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
