/*
 * Resets a forgotten password with two server calls. The get-code button posts the phone number to
 * ApiConfig.SEND_CODE. The submit button checks all four fields locally, then posts phone, code
 * and password to ApiConfig.LOGIN. Both requests finish on OkHttp threads in ForgotCallback, which
 * turns the JSON reply into a Message for ForgotHandler on the main thread. The handler shows a
 * toast, and after a confirmed reset it also finishes the activity.
 */
package com.norvalor.tg.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norvalor.tg.R;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import app.config.ApiConfig;
import app.rider.ToastUtil;
import app.ui.action.EditTextUtils;
import app.ui.action.HttpRequestHelper;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 忘记密码：手机号 + 短信验证码，设置新密码（6-8位）。
 */
public class ForgotPsdActivity extends BaseActivity {

    public EditText phoneInput;
    public EditText codeInput;
    public EditText passwordInput;
    public EditText confirmInput;
    public TextView getCodeButton;
    /**
     * Built in onCreate with no Looper argument, so it binds to the main thread's Looper. That
     * lets the toasts and finish() in handleMessage run there, even though the callbacks arrive on
     * background threads.
     */
    public ForgotHandler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_psd);
        handler = new ForgotHandler();
        phoneInput = findViewById(R.id.et_phone_number);
        codeInput = findViewById(R.id.et_code);
        passwordInput = findViewById(R.id.et_psd);
        confirmInput = findViewById(R.id.et_psd2);
        getCodeButton = findViewById(R.id.tv_get_code);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = EditTextUtils.getTrimmedText(phoneInput);
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.show(ForgotPsdActivity.this, "请输入手机号");
                    return;
                }
                FormBody.Builder builder = new FormBody.Builder();
                builder.add("mobile", phone);
                builder.add("event", "resetpwd");
                // Success maps to what 2. Any failure maps to 10, network errors included.
                Call call = HttpRequestHelper.newPostCall(new Request.Builder(), ApiConfig.SEND_CODE, builder.build(), new OkHttpClient());
                call.enqueue(new ForgotCallback(2, 10));
            }
        });
        findViewById(R.id.tv_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = EditTextUtils.getTrimmedText(phoneInput);
                String code = EditTextUtils.getTrimmedText(codeInput);
                String password = EditTextUtils.getTrimmedText(passwordInput);
                String confirmPassword = EditTextUtils.getTrimmedText(confirmInput);
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.show(ForgotPsdActivity.this, "请输入手机号");
                } else if (TextUtils.isEmpty(code)) {
                    ToastUtil.show(ForgotPsdActivity.this, "验证码不能为空！");
                } else if (password.length() < 6 || password.length() > 8) {
                    ToastUtil.show(ForgotPsdActivity.this, "请输入6-8位的密码");
                } else if (!TextUtils.equals(password, confirmPassword)) {
                    ToastUtil.show(ForgotPsdActivity.this, "两次密码输入不一致！");
                } else {
                    FormBody.Builder builder = new FormBody.Builder();
                    builder.add("mobile", phone);
                    builder.add("code", code);
                    builder.add("password", password);
                    // Success maps to what 1. Any other outcome maps to 100, carrying the server's
                    // msg when there is one.
                    Call call = HttpRequestHelper.newPostCall(new Request.Builder(), ApiConfig.LOGIN, builder.build(), new OkHttpClient());
                    call.enqueue(new ForgotCallback(1, 100));
                }
            }
        });
    }

    /**
     * code "1" 发送 okWhat，其他情况发送 failWhat（obj 为服务器 msg）。
     */
    public class ForgotCallback implements Callback {
        /**
         * Both values must match a case in ForgotHandler; otherwise handleMessage falls to default
         * and the user sees nothing.
         */
        public final int okWhat, failWhat;

        public ForgotCallback(int okWhat, int failWhat) {
            this.okWhat = okWhat;
            this.failWhat = failWhat;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            Log.e("TAG", "<<<<e=" + e);
            // No obj is attached, so case 100 falls back to its generic text.
            handler.sendEmptyMessage(failWhat);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // string() reads the whole body and closes it, so it can be called only once per
            // response.
            String data = response.body().string();
            Log.e("TAG", "<<<<d=" + data);
            Message message = new Message();
            // Starts as the failure code, so a body that is not JSON, or has no code key, still
            // reports failWhat with a null obj.
            message.what = failWhat;
            try {
                JSONObject jsonObject = new JSONObject(data);
                // Compared as text. Android's org.json getString also turns a numeric 1 into "1",
                // so both forms match.
                if ("1".equals(jsonObject.getString("code"))) {
                    message.what = okWhat;
                } else {
                    // optString returns an empty string when msg is absent, which the handler
                    // treats the same as no message.
                    message.obj = jsonObject.optString("msg");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            handler.sendMessage(message);
        }
    }

    public class ForgotHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Cases 1 and 100 come from the reset request, and 2 and 10 from the code request.
            // Only case 100 reads obj.
            switch (msg.what) {
                case 1:
                    ToastUtil.show(ForgotPsdActivity.this, "密码重置成功！");
                    finish();
                    break;
                case 2:
                    ToastUtil.show(ForgotPsdActivity.this, "已发送验证码！");
                    break;
                case 10:
                    ToastUtil.show(ForgotPsdActivity.this, "短信发送失败，请检查手机号码是否正确！");
                    break;
                case 100:
                    // TextUtils.isEmpty covers both a null obj and an empty msg, so either one
                    // shows the generic failure text.
                    ToastUtil.show(ForgotPsdActivity.this, TextUtils.isEmpty((String) msg.obj) ? "重置失败！" : (String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }
}
