/*
 * Collects a phone number and a password typed twice, validates them on the device, and posts them
 * as a form to ApiConfig.LOGIN. The lon and lat extras from the launching Intent are added when
 * both are present. The submit click stores phone and password in fields so that RegisterHandler
 * can later return them to the caller with result code 2 before closing. The network reply goes to
 * RegisterResponseCallback, which is given this activity. RegisterHandler reacts to message codes
 * 1 and 2 on the main thread, where onCreate creates it.
 */
package com.norvalor.tg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norvalor.tg.R;

import app.config.ApiConfig;
import app.rider.ToastUtil;
import app.ui.action.EditTextUtils;
import app.ui.action.HttpRequestHelper;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class RegisterActivity extends BaseActivity {

    public EditText phoneInput;
    public EditText codeInput;
    public EditText confirmInput;
    public TextView tipView;
    /**
     * Filled in by the submit click and read later by RegisterHandler case 1, so they hold the
     * values from the most recent submit attempt.
     */
    public String phone;
    public String password;

    public RegisterHandler handler;
    /**
     * Taken from the "lon" and "lat" Intent extras; either may be null when the caller did not
     * supply it.
     */
    public String longitude;
    public String latitude;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate on the main thread, so the no-argument Handler binds to the main
        // looper and handleMessage runs there.
        handler = new RegisterHandler();
        Intent intent = getIntent();
        longitude = intent.getStringExtra("lon");
        latitude = intent.getStringExtra("lat");
        setContentView(R.layout.activity_register);
        phoneInput = findViewById(R.id.et_phone_number);
        codeInput = findViewById(R.id.et_code);
        confirmInput = findViewById(R.id.et_code2);
        tipView = findViewById(R.id.tv_cue1);
        TextView PasswordTipView = findViewById(R.id.tv_cue2);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_login_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });
        TextView getCode = findViewById(R.id.tv_get_code);
        // Validation runs in a fixed order and stops at the first failure, writing its message
        // into the shared tipView: empty phone first, then password length, then the confirmation
        // match. Only input that passes all three reaches the network call.
        findViewById(R.id.rl_lo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phone = EditTextUtils.getTrimmedText(phoneInput);
                password = EditTextUtils.getTrimmedText(codeInput);
                String confirmPassword = EditTextUtils.getTrimmedText(confirmInput);
                if (TextUtils.isEmpty(phone)) {
                    tipView.setText("请输入手机号");
                    tipView.setVisibility(View.VISIBLE);
                } else {
                        // The accepted length is 6 to 8 characters inclusive: "12345" (5) is
                        // rejected, while "123456" and "12345678" pass.
                        if (password.length() < 6 || password.length() > 8) {
                            tipView.setText("请输入6-8位的密码");
                            tipView.setVisibility(View.VISIBLE);
                        } else {
                            // On a mismatch the message goes both to tipView and to a toast,
                            // unlike the earlier checks, which only use tipView.
                            if (!TextUtils.equals(password, confirmPassword)) {
                                tipView.setText("两次密码输入不一致！");
                                tipView.setVisibility(View.VISIBLE);
                                ToastUtil.show(RegisterActivity.this, "两次输入的密码不一样！");
                            } else {
                                OkHttpClient client = new OkHttpClient();
                                FormBody formBody = null;
                                // TextUtils.isEmpty treats null as empty, so a missing extra and a
                                // blank extra both take the branch that sends only mobile and
                                // code.
                                if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)){
                                    Log.e("TAG", "1111111111");
                                    FormBody.Builder builder = new FormBody.Builder();
                                    builder.add("mobile", phone);
                                    // The password is sent under the form field name "code".
                                    builder.add("code", password);
                                    builder.add("lon", longitude);
                                    builder.add("lat", latitude);
                                    formBody = builder.build();
                                }else {
                                    Log.e("TAG", "000000000");
                                    FormBody.Builder builder = new FormBody.Builder();
                                    builder.add("mobile", phone);
                                    builder.add("code", password);
                                    formBody = builder.build();
                                }
                                Log.e("TAG", "net_login: phone=" + phone);
                                final Request.Builder requestBuilder = new Request.Builder();
                                // The call is enqueued, so OkHttp runs it on a background thread
                                // and onClick returns at once.
                                Call call = HttpRequestHelper.newPostCall(requestBuilder, ApiConfig.LOGIN, formBody, client);
                                call.enqueue(new RegisterResponseCallback(RegisterActivity.this));
                            }
                        }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Case 1 hands phone and password back to the activity that started this screen, under the
     * keys "phone" and "psd" with result code 2, and then finishes. Case 2 only shows a toast and
     * keeps the screen open.
     */
    public class RegisterHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Intent intent = new Intent();
                    intent.putExtra("phone", phone);
                    intent.putExtra("psd", password);
                    // setResult must come before finish so the caller receives this result instead
                    // of the default one.
                    setResult(2, intent);
                    finish();
                    ToastUtil.show(RegisterActivity.this, "");
                    break;
                case 2:
                    ToastUtil.show(RegisterActivity.this, "");
                    break;
                default:
                    break;
            }
        }
    }
}
