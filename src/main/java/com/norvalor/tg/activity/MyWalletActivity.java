/*
 * Shows a wallet screen for the UserBean passed in the launching Intent. The balance label shows
 * the user's price text, or 0.0 when that text is empty or "null". The detail, withdraw and
 * recharge labels each open another screen and pass the same user under the "userBean" extra. The
 * back icon posts a MyEvent on the default EventBus before finishing.
 */
package com.norvalor.tg.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norvalor.tg.R;
import com.norvalor.tg.bean.MyEvent;
import com.norvalor.tg.bean.UserBean;

import org.greenrobot.eventbus.EventBus;

public class MyWalletActivity extends BaseActivity implements View.OnClickListener {
    public TextView detailView;        //明细
    public TextView balanceView;          //总余额
    public TextView withdrawView;        //提现
    public TextView rechargeView;        //充值
    public UserBean user;

    @SuppressLint("DefaultLocale")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The MyEvent is posted before finish(), and only from this icon's listener.
                EventBus.getDefault().post(new MyEvent());
                finish();
            }
        });
        Intent intent = getIntent();
        // This screen does not fall back to stored user data. The price check below dereferences
        // user, so the Intent must carry it.
        user = (UserBean) intent.getSerializableExtra("userBean");
        detailView = findViewById(R.id.tv_detail);
        balanceView = findViewById(R.id.tv_balance);
        withdrawView = findViewById(R.id.tv_withdraw);
        rechargeView = findViewById(R.id.tv_recharge);
        detailView.setOnClickListener(this);
        // balanceView is registered too, but onClick has no case for its id. A tap on the balance
        // therefore reaches default and returns.
        balanceView.setOnClickListener(this);
        withdrawView.setOnClickListener(this);
        rechargeView.setOnClickListener(this);

        // Example: a price of "" or "null" shows 0.0, and a price of "12.5" is shown as the text
        // 12.5, without formatting.
        if (TextUtils.isEmpty(user.getPrice()) || "null".equals(user.getPrice())) {
            balanceView.setText("0.0");
        } else {

            // Both parses run before the text is set; a non-numeric price throws here, and an empty
            // or "null" balance counts as 0, though only the raw price string is displayed.
            float price = Float.parseFloat(user.getPrice());
            float banlance = TextUtils.isEmpty(user.getBanlance()) || "null".equals(user.getBanlance()) ? 0 : Float.parseFloat(user.getBanlance());

            balanceView.setText("" +
                    "" + user.getPrice());
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.tv_detail:            //明细
                intent = new Intent(this, AccountDetailActivity.class);
                break;
            case R.id.tv_withdraw:                    //提现
                intent = new Intent(this, WithdrawActivity.class);
                break;
            case R.id.tv_recharge:              //充值
                intent = new Intent(this, RechargeActivity.class);
                break;
            default:
                // Any id not handled above returns here, so intent is always non-null when
                // putExtra runs.
                return;
        }
        intent.putExtra("userBean", user);
        startActivity(intent);
    }

}
