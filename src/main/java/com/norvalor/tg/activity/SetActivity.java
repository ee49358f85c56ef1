/*
 * Settings screen. Each row opens a related screen, the sign-out button removes the stored user
 * and returns to login, and the unregister row asks for confirmation before posting the user id to
 * ApiConfig.UNREGISTER. The unregister request shows a loading dialog and is answered through
 * SetCallback. SetHandler reads the outcome codes, closes the dialog and, on success, repeats the
 * sign-out steps of the button. The userBean from the launching Intent supplies the user id and is
 * forwarded to the share and network screens.
 */
package com.norvalor.tg.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvalor.tg.App;
import com.norvalor.tg.R;
import com.norvalor.tg.bean.UserBean;

import java.util.ArrayList;
import java.util.List;

import app.config.ApiConfig;
import app.dialog.LoadingDialog;
import app.dialog.MessageDialog;
import app.rider.ToastUtil;
import app.ui.action.DialogHelper;
import app.ui.action.HttpRequestHelper;
import app.util.ClickGuard;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class SetActivity extends BaseActivity {

    public TextView logoutButton;
    public RelativeLayout userBookLayout;
    public RelativeLayout netLayout;
    public RelativeLayout privateBookLayout;
    public RelativeLayout shareLayout;
    public App app;
    /**
     * Read from the "userBean" Intent extra. It provides the id for unregistering and is passed on
     * unchanged to ShareActivity and NetActivity.
     */
    public UserBean userBean;
    public SetHandler handler;
    public RelativeLayout userBackLayout;
    /**
     * Created lazily on the first unregister confirmation and reused afterwards; SetHandler
     * dismisses it whenever a message arrives.
     */
    public LoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        userBean = (UserBean) getIntent().getSerializableExtra("userBean");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        handler = new SetHandler();
        app = (App) getApplication();
        RelativeLayout rl_zhifu = findViewById(R.id.rl_zhifu);
        logoutButton = findViewById(R.id.tv_btn);
        userBookLayout = findViewById(R.id.rl_user_book);
        netLayout = findViewById(R.id.rl_net);
        privateBookLayout = findViewById(R.id.rl_private_book);
        RelativeLayout rl_clean = findViewById(R.id.rl_clean);
        TextView tv_size = findViewById(R.id.tv_size);
        shareLayout = findViewById(R.id.rl_share);
        userBackLayout = findViewById(R.id.rl_user_back);
        RelativeLayout unregisterLayout = findViewById(R.id.rl_unregister);
        // Unregistering needs two steps: this click only builds and shows a confirmation dialog,
        // and the request is sent from the dialog's confirm action.
        unregisterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageDialog dialog = new MessageDialog(SetActivity.this);
                dialog.title = "";
                dialog.message = "请确认是否需要注销该账户，注销后，账户数据将不可恢复，请谨慎选择！";
                dialog.cancelText = "";
                dialog.cancelListener = v1 -> {
                    dialog.dismiss();
                };
                dialog.confirmText = "";
                dialog.confirmListener = v1 -> {
                    // ClickGuard.isFastClick makes a rapid repeated tap return early, so a double
                    // tap does not enqueue two unregister requests.
                    if(ClickGuard.isFastClick()){
                        return;
                    }
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(SetActivity.this);
                    }
                    loadingDialog.message = "";
                    // DialogHelper.showProgressAndNewClient shows the loading dialog and returns
                    // the OkHttpClient that is used for the request.
                    OkHttpClient client = DialogHelper.showProgressAndNewClient(loadingDialog);
                    List<String> keys = new ArrayList<>();
                    List<String> values = new ArrayList<>();
                    String user_id = userBean.getId();
                    FormBody.Builder builder = new FormBody.Builder();
                    // form-encode the field name and its value
                    builder.add("user_id", user_id);
                    FormBody formBody = builder.build();
                    final Request.Builder requestBuilder = new Request.Builder();
                    Call call = HttpRequestHelper.newPostCall(requestBuilder, ApiConfig.UNREGISTER, formBody, client);
                    // The reply goes to SetCallback, which receives this activity; the outcome
                    // arrives as message codes handled in SetHandler.
                    call.enqueue(new SetCallback(SetActivity.this));
                    // The confirmation dialog closes right after the request is queued, while the
                    // loading dialog remains until SetHandler runs.
                    dialog.dismiss();
                };
                dialog.show();
            }
        });
        // Sign-out removes the "userBean" entry from the rider_pref preferences, which is the same
        // entry SetHandler case 3 clears, then opens LoginActivity and calls
        // app.finishActivities().
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences sp = getSharedPreferences("rider_pref", MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                edit.remove("userBean");
                edit.apply();
                SharedPreferences sp2 = getSharedPreferences("rider_pref", MODE_PRIVATE);
                SharedPreferences.Editor edit2 = sp2.edit();
                edit2.remove("");
                edit2.apply();
                startActivity(new Intent(SetActivity.this, LoginActivity.class));
                app.finishActivities();
            }
        });
        userBookLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SetActivity.this, UserProtocolActivity.class));
            }
        });
        userBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SetActivity.this, UserBackActivity.class));
            }
        });
        privateBookLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SetActivity.this, PrivacyPolicyActivity.class));
            }
        });
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SetActivity.this, ShareActivity.class);
                intent.putExtra("userBean", userBean);
                startActivity(intent);
            }
        });
        netLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SetActivity.this, NetActivity.class);
                intent.putExtra("userBean", userBean);
                startActivity(intent);
            }
        });
    }

    public class SetHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is dismissed before the switch, so it closes for every message code,
            // including the ones no case handles.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            switch (msg.what) {
                // Code 3 is the successful unregister. After the toast it repeats the sign-out
                // sequence of logoutButton exactly.
                case 3:
                    ToastUtil.show(SetActivity.this, "注销申请已提交");
                    SharedPreferences sp = getSharedPreferences("rider_pref", MODE_PRIVATE);
                    SharedPreferences.Editor edit = sp.edit();
                    edit.remove("userBean");
                    edit.apply();
                    SharedPreferences sp2 = getSharedPreferences("rider_pref", MODE_PRIVATE);
                    SharedPreferences.Editor edit2 = sp2.edit();
                    edit2.remove("");
                    edit2.apply();
                    startActivity(new Intent(SetActivity.this, LoginActivity.class));
                    app.finishActivities();
                    break;
                case 10:
                    // For code 10 the error text travels in msg.obj and must be a String, or the
                    // cast fails.
                    String errorText = (String) msg.obj;
                    ToastUtil.show(SetActivity.this, errorText);
                    break;
                case 100:
                    ToastUtil.show(SetActivity.this, "");
                    break;
                default:
                    break;
            }
        }
    }
}
