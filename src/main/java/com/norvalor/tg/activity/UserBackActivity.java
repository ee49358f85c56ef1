/*
 * Collects feedback text, asks for confirmation in a dialog, then posts the user id and the text
 * while a loading dialog shows. UserBackCallback receives the activity for the reply.
 * FeedbackHandler closes the loading dialog and maps message codes to results: 10 shows the string
 * in msg.obj, 3 reports success and finishes the activity, and 100 reports a service error.
 */
package com.norvalor.tg.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.norvalor.tg.R;
import com.norvalor.tg.bean.UserBean;

import app.dialog.LoadingDialog;
import app.dialog.MessageDialog;
import app.rider.ToastUtil;
import app.rider.UserStorage;
import app.ui.action.DialogHelper;
import app.ui.action.HttpRequestHelper;
import app.config.ApiConfig;
import app.util.ClickGuard;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class UserBackActivity extends BaseActivity {
    public LoadingDialog progressDialog;
    public EditText feedbackInput;
    public UserBean user;
    public String comment;
    public FeedbackHandler feedbackHandler;

    public class FeedbackHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs before the switch, so any message, including an unlisted code, closes the
            // loading dialog.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            switch (msg.what) {
                case 10:
                    // 显示错误提示信息
                    String errorMsg = (String) msg.obj;
                    ToastUtil.show(UserBackActivity.this, errorMsg);
                    break;
                case 3:
                    ToastUtil.show(UserBackActivity.this, "提交成功！");
                    UserBackActivity.this.finish();
                    break;
                case 100:
                    ToastUtil.show(UserBackActivity.this, "服务异常，提交失败！");
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_back);
        // The user comes from the "userBean" intent extra first. Only if that is absent does it
        // fall back to UserStorage under the same key.
        user = (UserBean) getIntent().getSerializableExtra("userBean");
        if (user == null) {
            user = new UserStorage(this).loadUser("userBean");
        }
        feedbackHandler = new FeedbackHandler();
        feedbackInput = findViewById(R.id.ed_text);
        findViewById(R.id.tv_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps that ClickGuard reports as fast clicks are dropped, both here and on the
                // confirm button.
                if (ClickGuard.isFastClick()) {
                    return;
                }
                String text = feedbackInput.getText().toString();
                if (TextUtils.isEmpty(text)) {
                    ToastUtil.show(UserBackActivity.this, "请输入反馈内容！");
                    return;
                }
                // The text is saved when the dialog opens. The confirm button posts this saved
                // copy, so edits made while the dialog is showing are not sent.
                comment = feedbackInput.getText().toString();
                final MessageDialog dialog = new MessageDialog(UserBackActivity.this);
                dialog.title = "温馨提示";
                dialog.message = "请检查无误后，确认提交";
                dialog.cancelText = "取消";
                dialog.cancelListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                };

                dialog.confirmText = "确认";
                dialog.confirmListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickGuard.isFastClick()) {
                            return;
                        }
                        // The first LoadingDialog is kept and reused by later submissions. Its
                        // message is reset on every submission.
                        progressDialog = progressDialog != null ? progressDialog : new LoadingDialog(UserBackActivity.this);
                        progressDialog.message = "提交中...";
                        // The progress dialog is passed to DialogHelper, which returns the client
                        // used for this one request.
                        OkHttpClient client = DialogHelper.showProgressAndNewClient(progressDialog);
                        FormBody.Builder builder = new FormBody.Builder();
                        builder.add("user_id", user.getId());
                        builder.add("comment", comment);
                        FormBody formBody = builder.build();
                        Call call = HttpRequestHelper.newPostCall(new Request.Builder(), ApiConfig.feedbackUrl, formBody, client);
                        UserBackCallback userBackCallback = new UserBackCallback(UserBackActivity.this);
                        call.enqueue(userBackCallback);
                        // Only the confirm dialog closes here. The loading dialog stays up until
                        // FeedbackHandler gets a message.
                        dialog.dismiss();
                    }
                };
                dialog.show();
            }
        });
    }
}
