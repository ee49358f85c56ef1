/*
 * Lets the user enter a recharge amount, opens a payment popup, and runs a PayTask payment off the
 * main thread. PayHandler drives the steps: what 1 starts the payment with the current orderInfo,
 * the payment thread reports back with what 111, and what 100 shows a failure toast. The amount is
 * stored on the activity when the pay button is pressed; orderInfo is read by the handler but not
 * assigned in this class.
 */
package com.norvalor.tg.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.norvalor.tg.R;
import com.norvalor.tg.bean.MyEvent;
import com.norvalor.tg.bean.PayResult;
import com.norvalor.tg.bean.UserBean;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import action.RechargePayListener;
import app.util.ClickGuard;
import app.dialog.PayPopup;
import app.rider.ToastUtil;

public class RechargeActivity extends BaseActivity {
    public PayHandler payHandler;

    public EditText moneyInput;
    public TextView payButton;

    public UserBean userBean;
    /**
     * Must hold the order string before a what-1 message reaches PayHandler; it is passed
     * unchanged to payV2.
     */
    public String orderInfo;
    /**
     * Raw text from the input, stored without parsing it as a number; only emptiness is checked.
     */
    public String amount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        userBean = (UserBean) getIntent().getSerializableExtra("userBean");
        payButton = findViewById(R.id.tv_btn);
        moneyInput = findViewById(R.id.ed_money);
        payHandler = new PayHandler();

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that ClickGuard reports as too fast are dropped, so a quick double tap
                // opens one popup.
                if (ClickGuard.isFastClick()) return;
                Editable editable = moneyInput.getText();
                if (editable == null || TextUtils.isEmpty(editable.toString())) {
                    ToastUtil.show(RechargeActivity.this, "金额不能为空！");
                } else {
                    amount = editable.toString();
                    // A freshly inflated copy of the layout serves only as the anchor for
                    // showAtLocation at the bottom of the screen.
                    View contentView = LayoutInflater.from(RechargeActivity.this).inflate(R.layout.activity_recharge, null);
                    PayPopup.showPayPopup(RechargeActivity.this, true, true, new RechargePayListener(RechargeActivity.this)).showAtLocation(contentView, Gravity.BOTTOM, 0, 0);

                }
            }
        });
    }

    /**
     * Created in onCreate on the main thread, so results from the payment thread can show toasts
     * and finish the activity here.
     */
    public class PayHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Log.e("TAG", "payV2: orderInfo= " + orderInfo);
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // payV2 blocks until the payment ends, which is why this runs on its
                            // own thread rather than in the handler.
                            PayTask alipay = new PayTask(RechargeActivity.this);
                            Map<String, String> result = alipay.payV2(orderInfo, true);
                            Log.e("TAG", "支付宝 支付回调：" + result.toString());

                            // The result map goes back to the main thread as what 111.
                            Message msg = new Message();
                            msg.what = 111;
                            msg.obj = result;
                            payHandler.sendMessage(msg);

                        }
                    };
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                    break;
                case 111:
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // Only result status "9000" counts as success and closes the screen; every
                    // other status shows the contact-support toast and keeps the screen open.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtil.show(RechargeActivity.this, "充值成功！");
                        finish();
                    } else {
                        ToastUtil.show(RechargeActivity.this, "网络繁忙，若扣费后未充值成功，请联系客服！");
                    }
                    // Posted after every payment result, successful or not.
                    EventBus.getDefault().post(new MyEvent());
                    break;
                case 100:
                    ToastUtil.show(RechargeActivity.this, "充值失败！");
                    break;
                default:
                    break;
            }
        }
    }
}
