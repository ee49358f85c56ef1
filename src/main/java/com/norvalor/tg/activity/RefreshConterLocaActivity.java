/*
 * Shows the device's current coordinates and the user's assigned area, and lets the user report
 * those coordinates as the new center of that area. The coordinates come from latitude and
 * longitude fields on the App object; the user comes from the intent or, failing that, from
 * UserStorage. Pressing the report button posts user_id, center_lon and center_lat to the center
 * endpoint with a RefreshConterLocaCallback. LocationHandler shows a success dialog for what 1 and
 * a failure dialog for what 10.
 */
package com.norvalor.tg.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norvalor.tg.App;
import com.norvalor.tg.R;
import com.norvalor.tg.bean.UserBean;

import app.ui.action.HttpRequestHelper;
import app.config.ApiConfig;
import app.dialog.MessageDialog;
import okhttp3.Request;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import app.rider.UserStorage;

public class RefreshConterLocaActivity extends BaseActivity {

    public LocationHandler locationHandler;
    public TextView latView, lonView, centerView;

    public UserBean userBean;
    public App app;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conter_loca);
        latView = findViewById(R.id.tv_lat);
        lonView = findViewById(R.id.tv_lon);
        centerView = findViewById(R.id.tv_center);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        locationHandler = new LocationHandler();
        userBean = (UserBean) getIntent().getSerializableExtra("userBean");

        // When the caller passes no user, the one saved under the "userBean" key is loaded; the
        // later getTycenter and getId calls rely on one of the two being present.
        if (userBean == null) {
            userBean = new UserStorage(this).loadUser("userBean");
        }
        // The coordinates are read once here for the labels and again at click time, so a location
        // change in between is reported but not shown.
        app = (App) getApplication();
        latView.setText("纬度：" + app.latitude);
        lonView.setText("经度：" + app.longitude);
        centerView.setText("当前片区所属：" + userBean.getTycenter());
        findViewById(R.id.tv_conter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The warning appears only when both values are empty; if just one is empty, the
                // request is still sent with that empty field.
                if (TextUtils.isEmpty(app.longitude) && TextUtils.isEmpty(app.latitude)) {
                    MessageDialog dialog = new MessageDialog(RefreshConterLocaActivity.this);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.buttonsVisible = false;
                    dialog.title = "温馨提示";
                    dialog.message = "当前未获取到位置信息，请检查定位权限是否打开";
                    dialog.show();
                } else {
                    FormBody formBody;
                    Request.Builder requestBuilder;
                    Call call;
                    RefreshConterLocaCallback callback;
                    // A new client is built for each report, and the asynchronous result goes to a
                    // callback that is given this activity.
                    OkHttpClient httpClient = new OkHttpClient();
                    FormBody.Builder formBuilder = new FormBody.Builder();
                    formBuilder.add("user_id", userBean.getId());
                    formBuilder.add("center_lon", app.longitude);
                    formBuilder.add("center_lat", app.latitude);
                    formBody = formBuilder.build();
                    requestBuilder = new Request.Builder();
                    call = HttpRequestHelper.newPostCall(requestBuilder, ApiConfig.CENTER_URL, formBody, httpClient);
                    callback = new RefreshConterLocaCallback(RefreshConterLocaActivity.this);
                    call.enqueue(callback);
                }
            }
        });

    }

    /**
     * Created in onCreate on the main thread, so its dialogs are shown there; codes other than 1
     * and 10 are ignored.
     */
    public class LocationHandler extends Handler {
        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    MessageDialog dialog = new MessageDialog(RefreshConterLocaActivity.this);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.buttonsVisible = false;
                    dialog.title = "温馨提示";
                    dialog.message = "定位上报成功";
                    dialog.show();
                    break;
                case 10:
                    MessageDialog messageDialog = new MessageDialog(RefreshConterLocaActivity.this);
                    messageDialog.setCanceledOnTouchOutside(true);
                    messageDialog.buttonsVisible = false;
                    messageDialog.title = "温馨提示";
                    messageDialog.message = "上报失败，请联系管理员";
                    messageDialog.show();
                    break;
                default:
                    break;
            }
        }
    }
}
