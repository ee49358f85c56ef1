/*
 * Withdrawal screen. It reads the user's UserBean from the launching intent, computes the
 * withdrawable amount, and validates the typed amount and bank details. It then asks for
 * confirmation in a MessageDialog and posts the form to the withdraw endpoint. WithdrawCallback
 * answers on the network thread with code 1, 10 or 100 to WithdrawHandler, which closes the
 * loading dialog and then either finishes the screen, shows the server message or shows a generic
 * failure. amount, bank and accountName are filled during validation and read later by the confirm
 * listener.
 */
package com.norvalor.tg.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.dialog.LoadingDialog;
import app.dialog.MessageDialog;
import app.rider.ToastUtil;
import app.ui.action.DialogHelper;
import app.ui.action.HttpRequestHelper;
import app.ui.action.LogHelper;

import com.norvalor.tg.R;
import com.norvalor.tg.bean.MyEvent;
import com.norvalor.tg.bean.UserBean;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import app.util.ClickGuard;
import app.config.ApiConfig;

import org.greenrobot.eventbus.EventBus;

public class WithdrawActivity extends BaseActivity {
    public EditText moneyInput;
    public EditText cardNumInput;
    public EditText cardNameInput;
    public TextView allMoneyView;
    public TextView submitView;
    public TextView currentMoneyView;
    public UserBean userBean;
    /**
     * Set by the submit listener once each check passes, and read by the confirm listener to build
     * the form.
     */
    public String amount, bank, accountName;
    /**
     * Created in onCreate on the main thread, so the no-argument Handler constructor binds it to
     * the main looper, and messages from the network thread are handled there.
     */
    public WithdrawHandler handler;
    /**
     * price minus banlance from the UserBean; both the all button and the amount check use it.
     */
    public float availableMoney;
    public LoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        handler = new WithdrawHandler();
        // The screen needs a UserBean extra under "userBean"; without one, the getPrice call below
        // throws.
        userBean = (UserBean) getIntent().getSerializableExtra("userBean");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        moneyInput = findViewById(R.id.ed_money);
        cardNumInput = findViewById(R.id.ed_card_num);
        cardNameInput = findViewById(R.id.ed_card_name);
        allMoneyView = findViewById(R.id.tv_all);
        currentMoneyView = findViewById(R.id.tv_current_money);
        submitView = findViewById(R.id.tv_btn);
        float total = 0;
        // Empty values and the literal text "null" count as zero; any other text must parse as a
        // float, or Float.parseFloat throws.
        if (!TextUtils.isEmpty(userBean.getPrice()) && !TextUtils.equals("null", userBean.getPrice())) {
            total = Float.parseFloat(userBean.getPrice());
        }
        float used = 0;
        if (!TextUtils.isEmpty(userBean.getBanlance()) && !TextUtils.equals("null", userBean.getBanlance())) {
            used = Float.parseFloat(userBean.getBanlance());
        }
        if (!TextUtils.isEmpty(userBean.getBank_no())) {
            cardNumInput.setText(userBean.getBank_no());
        }
        if (!TextUtils.isEmpty(userBean.getBank_name())) {
            cardNameInput.setText(userBean.getBank_name());
        }

        // For example, price "100" and banlance "30" give 70.0, while the label below shows the
        // total price, 100.0.
        availableMoney = total - used;
        currentMoneyView.setText("当前余额" + " ¥ " + total);
        allMoneyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fills the amount field with the float's text, e.g. 70.0 becomes "70.0", which
                // parses back to the same value in the submit check.
                moneyInput.setText(availableMoney + "");
            }
        });
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When ClickGuard.isFastClick returns true, the tap ends with no effect.
                if (ClickGuard.isFastClick()) return;
                Editable money = moneyInput.getText();
                Editable card = cardNumInput.getText();
                Editable name = cardNameInput.getText();
                // Checks run in the order amount, card number, account name; the first failure
                // shows its toast and returns, so later fields are left unchecked.
                if (money == null || TextUtils.isEmpty(money.toString())) {
                    ToastUtil.show(WithdrawActivity.this, "金额不能为空");
                    return;
                }
                amount = money.toString();
                float value;
                try {
                    value = Float.parseFloat(amount);
                } catch (NumberFormatException e) {
                    // A lone "." holds no amount, so it is refused like an empty one.
                    ToastUtil.show(WithdrawActivity.this, "金额不能为空");
                    return;
                }
                // With 70.0 available, 80 is refused as too much and 0 or 0.00 as zero, while 70
                // passes.
                if (value > availableMoney) {
                    ToastUtil.show(WithdrawActivity.this, "余额不足");
                    return;
                } else if (value == 0) {
                    ToastUtil.show(WithdrawActivity.this, "金额不能为0");
                    return;
                }
                if (card == null || TextUtils.isEmpty(card.toString())) {
                    ToastUtil.show(WithdrawActivity.this, "卡号不能为空");
                    return;
                }
                bank = card.toString();
                if (name == null || TextUtils.isEmpty(name.toString())) {
                    ToastUtil.show(WithdrawActivity.this, "户名不能为空");
                    return;
                }
                accountName = name.toString();
                // The values are already captured in the fields, so the dialog only asks for
                // confirmation before anything is sent.
                MessageDialog dialog = new MessageDialog(WithdrawActivity.this);
                dialog.title = "温馨提示";
                dialog.message = "请检查无误后，确认提交,由于你的失误造成不必要的损失，平台将不承担责任";
                View.OnClickListener cancelListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                };
                dialog.cancelText = "取消";
                dialog.cancelListener = cancelListener;

                View.OnClickListener confirmListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickGuard.isFastClick()) return;
                        // The loading dialog is created once and reused on later attempts from
                        // this screen.
                        if (loadingDialog == null) {
                            loadingDialog = new LoadingDialog(WithdrawActivity.this);
                        }
                        loadingDialog.message = "提现中...";
                        // The loading dialog is handed to DialogHelper when getting the client;
                        // WithdrawHandler dismisses it, if it is showing, on any reply.
                        OkHttpClient client = DialogHelper.showProgressAndNewClient(loadingDialog);
                        FormBody.Builder builder = new FormBody.Builder();
                        builder.add("user_id", userBean.getId());
                        builder.add("amount", amount);
                        builder.add("bank", bank);
                        builder.add("name", accountName);
                        FormBody formBody = builder.build();
                        // enqueue runs the POST asynchronously and WithdrawCallback reports back
                        // only through handler, so this listener returns at once and closes the
                        // confirmation dialog.
                        HttpRequestHelper.newPostCall(new Request.Builder(),
                                ApiConfig.WITHDRAW_URL, formBody, client)
                                .enqueue(new WithdrawCallback(WithdrawActivity.this));
                        dialog.dismiss();
                    }
                };
                dialog.confirmText = "确认";
                dialog.confirmListener = confirmListener;
                dialog.show();
            }
        });
    }

    public class WithdrawHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The loading dialog is closed before the switch, whatever the result code.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            switch (msg.what) {
                case 1:
                    Log.e("TAG", "提交成功:");
                    ToastUtil.show(WithdrawActivity.this, "提交成功！");
                    // A MyEvent is posted to the default EventBus for any subscribers before the
                    // screen finishes.
                    EventBus.getDefault().post(new MyEvent());
                    finish();
                    break;
                case 10:
                    // Code 10 carries the server's msg as a String in obj, set by
                    // WithdrawCallback.
                    String text = (String) msg.obj;
                    LogHelper.logError("提交不成功:", text, "TAG");
                    ToastUtil.show(WithdrawActivity.this, text);
                    break;
                // Code 100 covers a transport error, a non-2xx reply and bad JSON alike; no detail
                // is shown.
                case 100:
                    ToastUtil.show(WithdrawActivity.this, "提交失败！");
                    break;
            }
        }
    }
}
