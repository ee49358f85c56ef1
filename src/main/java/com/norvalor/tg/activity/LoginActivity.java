/*
 * Signs a user in with a phone number and an SMS code, or goes straight to MainActivity when a
 * user is already stored. onCreate binds the views, routes the clicks of five of them to onClick,
 * which branches on view id, and loads any saved user from UserStorage. The get-code tap posts a
 * send-code request and starts a 60-second countdown that locks the button. The login tap checks
 * the agreement and the fields, then posts the login form. Registration returns a phone and code
 * through onActivityResult to prefill the form.
 */
package com.norvalor.tg.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.norvalor.tg.App;
import com.norvalor.tg.R;
import com.norvalor.tg.bean.UserBean;

import java.text.DecimalFormat;

import app.config.ApiConfig;
import app.rider.ToastUtil;
import app.rider.UserStorage;
import app.ui.action.EditTextUtils;
import app.ui.action.HttpRequestHelper;
import app.ui.action.LogHelper;
import app.ui.action.LoginAgreementCheckListener;
import app.ui.action.LoginFinishListener;
import app.ui.action.LoginPrivacyListener;
import app.ui.action.LoginProtocolListener;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener, AMapLocationListener {
    public Toolbar toolbar;
    public EditText phoneEdit;
    public EditText codeEdit;
    public CheckBox checkBox;
    public RelativeLayout loginLayout;
    public UserBean user;
    public ImageView wxLoginIcon;
    public TextView forgotPasswordView;
    public TextView registerView;
    public TextView getCodeButton;
    public LoginHandler handler;
    public CodeCountDownTimer codeTimer;
    /**
     * Login is refused with a toast while this is false, and it starts false.
     */
    public boolean agreed = false;
    public TextView userProtocolView, privacyPolicyView;
    public App app;
    /**
     * Formatted coordinate strings, written by onLocationChanged and overwritten from App on each
     * login tap.
     */
    public String lon, lat;
    public CheckBox agreeCheckBox;
    public EditText inviteCodeEdit;

    @Override
    public void onClick(View v) {
        // The branches match the five views onCreate registers with this listener; any other id
        // does nothing.
        int id = v.getId();
        if (id == R.id.tv_forgot_password) {
            Intent intent = new Intent(this, ForgotPsdActivity.class);
            startActivity(intent);
        } else if (id == R.id.tv_register_now) {
            Intent intent = new Intent(this, RegisterActivity.class);
            intent.putExtra("lon", lon);
            intent.putExtra("lat", lat);
            // Request code 1 is the one onActivityResult checks before it prefills the form.
            startActivityForResult(intent, 1);
        } else if (id == R.id.rl_lo) {
            // Coordinates are taken from App at the moment of login, replacing any value
            // onLocationChanged stored. If either is null or empty, the shorter form below is
            // used.
            lon = app.longitude;
            lat = app.latitude;
            String account = EditTextUtils.getTrimmedText(phoneEdit);
            String code = EditTextUtils.getTrimmedText(codeEdit);
            String inviteCode = EditTextUtils.getTrimmedText(inviteCodeEdit);
            String errorMessage = null;
            // The checks run in order: agreement, then account, then code. Only the first one that
            // fails is shown.
            if (!agreed) {
                errorMessage = "请先勾选同意小同学托管协议和隐私政策";
            } else {
                SharedPreferences sharedPreferences = getSharedPreferences("rider_pref", MODE_PRIVATE);
                SharedPreferences.Editor edit = sharedPreferences.edit();
                // This is recorded as soon as the agreement is checked, even if the account or
                // code then turns out to be empty. commit writes synchronously.
                edit.putString("qx", "true");
                edit.commit();
                if (TextUtils.isEmpty(account)) {
                    errorMessage = "账号不能为空！";
                } else if (TextUtils.isEmpty(code)) {
                    errorMessage = "验证码不能为空！";
                } else {
                    Log.e("TAG", "phone= " + account + "邀请码：" + inviteCode);
                    OkHttpClient client = new OkHttpClient();
                    FormBody formBody;
                    // Coordinates are sent only when both are non-empty; otherwise only mobile,
                    // code and invite are posted. The invite code is always included, even as an
                    // empty string.
                    if (!TextUtils.isEmpty(lon) && !TextUtils.isEmpty(lat)) {
                        Log.e("TAG", "11111111111");
                        FormBody.Builder builder = new FormBody.Builder();
                        builder.add("mobile", account);
                        builder.add("code", code);
                        builder.add("invite", inviteCode);
                        builder.add("lon", lon);
                        builder.add("lat", lat);
                        formBody = builder.build();
                    } else {
                        Log.e("TAG", "000000000");
                        FormBody.Builder builder = new FormBody.Builder();
                        builder.add("mobile", account);
                        builder.add("code", code);
                        builder.add("invite", inviteCode);
                        formBody = builder.build();
                    }
                    Log.e("TAG", "net_login: phone=" + account);
                    Call call = HttpRequestHelper.newPostCall(new Request.Builder(), ApiConfig.LOGIN, formBody, client);
                    // The answer is handled asynchronously by LoginCallback, which receives this
                    // activity; onClick returns before the server replies.
                    call.enqueue(new LoginCallback(this));
                }
            }
            // errorMessage is set only when validation fails, so a request that was sent shows no
            // toast here.
            if (errorMessage != null) {
                ToastUtil.show(this, errorMessage);
            }
        } else if (id == R.id.iv_wx) {
            ToastUtil.show(this, "后续开放！");
        } else if (id == R.id.tv_get_phone_code) {
            // The phone is sent as typed, without an emptiness check.
            String phone = EditTextUtils.getTrimmedText(phoneEdit);
            OkHttpClient client = new OkHttpClient();
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("mobile", phone);
            builder.add("event", "mobilelogin");
            FormBody formBody = builder.build();
            Call call = HttpRequestHelper.newPostCall(new Request.Builder(), ApiConfig.SEND_CODE, formBody, client);
            call.enqueue(new LoginCheckCallback(this));
            // The timer is created once and reused. Calling start() again restarts it from 60
            // seconds, though ticks keep the button disabled while it counts.
            if (codeTimer == null) {
                codeTimer = new CodeCountDownTimer(60000, 1000);
            }
            codeTimer.start(); // 开始倒计时
        }
    }

    public class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (getCodeButton != null) {
                getCodeButton.setClickable(false);
                getCodeButton.setEnabled(false);
                // Integer division truncates, so 59400 ms left shows "59s".
                getCodeButton.setText(millisUntilFinished / 1000 + "s");
            }
        }

        @Override
        public void onFinish() {
            if (getCodeButton != null) {
                getCodeButton.setText("重新获取");
                getCodeButton.setClickable(true);
                getCodeButton.setEnabled(true);
            }
            cancel();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        SharedPreferences sharedPreferences = getSharedPreferences("rider_pref", MODE_PRIVATE);
        if (TextUtils.isEmpty(sharedPreferences.getString("error", ""))) {
        }
        toolbar = findViewById(R.id.toolbar);
        phoneEdit = findViewById(R.id.et_phone_number);
        codeEdit = findViewById(R.id.et_code);
        checkBox = findViewById(R.id.checkBox);
        loginLayout = findViewById(R.id.rl_lo);
        wxLoginIcon = findViewById(R.id.iv_wx);
        userProtocolView = findViewById(R.id.tv_user_protocol);
        privacyPolicyView = findViewById(R.id.tv_privacyPolicy);
        getCodeButton = findViewById(R.id.tv_get_phone_code);
        RelativeLayout invitePsLayout = findViewById(R.id.rl_invite_ps);
        inviteCodeEdit = findViewById(R.id.et_invite_code);
        forgotPasswordView = findViewById(R.id.tv_forgot_password);
        registerView = findViewById(R.id.tv_register_now);
        agreeCheckBox = findViewById(R.id.check_button);
        forgotPasswordView.setOnClickListener(this);
        registerView.setOnClickListener(this);
        loginLayout.setOnClickListener(this);
        wxLoginIcon.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        agreeCheckBox.setOnCheckedChangeListener(new LoginAgreementCheckListener(this));
        toolbar.setNavigationOnClickListener(new LoginFinishListener(this));
        userProtocolView.setOnClickListener(new LoginProtocolListener(this));
        privacyPolicyView.setOnClickListener(new LoginPrivacyListener(this));
        app = (App) getApplication();
        UserStorage storage = new UserStorage(this);
        // A stored user means an earlier login, so the form is skipped and MainActivity opens
        // directly.
        user = storage.loadUser("userBean");

        SharedPreferences preferences = getSharedPreferences("rider_pref", MODE_PRIVATE);
        String phone = preferences.getString("phone", "");
        LogHelper.logError("phone= ", phone, "TAG");
        if (user != null) {
            //直接跳转首页
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("userBean", user);
            // lon and lat have not been assigned by this point in onCreate, so these extras carry
            // null.
            intent.putExtra("lon", lon);
            intent.putExtra("lat", lat);
            startActivity(intent);
            // finish removes the login screen from the back stack, so going back from MainActivity
            // does not return here.
            finish();
        } else {
            if (!TextUtils.isEmpty(phone)) {
                phoneEdit.setText(phone);
            }
            // The handler is created only on the login path; when a stored user causes the
            // redirect, it stays null.
            handler = new LoginHandler();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops further ticks from touching the button after the activity is gone.
        if (codeTimer != null) {
            codeTimer.cancel();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1 from the register launch with result code 2 fills the form, and the
        // returned psd goes into the code field.
        if (requestCode == 1 && resultCode == 2) {
            String phone = data.getStringExtra("phone");
            String psd = data.getStringExtra("psd");
            phoneEdit.setText(phone);
            codeEdit.setText(psd);
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (null != aMapLocation) {
            //errCode等于0代表定位成功，其他的为定位失败
            if (aMapLocation.getErrorCode() == 0) {
                Log.e("TAG", "onLocationChanged -> 定位成功 " + aMapLocation);
                Log.e("TAG", "查看定位信息" + "lat= " + aMapLocation.getLatitude() + "/lon= " + aMapLocation.getLongitude());

                double latitude = aMapLocation.getLatitude();//获取纬度

                double longitude = aMapLocation.getLongitude();//获取经度
                // Six decimals with half-even rounding, so 31.23041612 becomes "31.230416".
                DecimalFormat df = new DecimalFormat("#.000000");
                lat = df.format(latitude);
                lon = df.format(longitude);

                String city = aMapLocation.getCity();//城市信息
            } else {
                //定位失败
                Log.e("TAG", " -> 定位失败 " + aMapLocation.getErrorInfo());
            }
        }
    }

    public class LoginHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Codes 2 and 10 report the send-code outcome, 100 a general login failure, and
                // 101 shows the text carried in obj, which must be non-null.
                case 2:
                    ToastUtil.show(LoginActivity.this, "已发送验证码！");
                    break;
                case 10:
                    ToastUtil.show(LoginActivity.this, "短信发送失败，请检查手机号码是否正确！");
                    break;
                case 100:
                    ToastUtil.show(LoginActivity.this, "登录失败！");
                    break;
                case 101:
                    String error = msg.obj.toString();
                    ToastUtil.show(LoginActivity.this, error);
                    break;
            }
        }
    }
}
