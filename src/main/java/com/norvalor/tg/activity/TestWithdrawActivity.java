/*
 * Posts a withdrawal for the tuoguan account at currentIndex. The request carries the typed
 * amount, plus the bank value and name taken from resource arrays at the same index. The request
 * runs asynchronously, and TestWithdrawCallback receives the activity to handle the reply.
 */
package com.norvalor.tg.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norvalor.tg.R;

import app.rider.ToastUtil;
import app.ui.action.HttpRequestHelper;
import app.ui.action.TestWithdrawCallback;
import app.config.ApiConfig;
import text.TextBuilder;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class TestWithdrawActivity extends AppCompatActivity {

    public EditText amountInput;
    /**
     * Nothing in this class changes currentIndex after it starts at 0.
     */
    public int currentIndex = 0;
    /**
     * All three arrays are read at currentIndex, so each needs an entry at that index.
     */
    public String[] tuoguanIds, names, idCards;
    public TextView titleView, withdrawView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_withdraw);
        titleView = findViewById(R.id.tv_withdraw_title);
        withdrawView = findViewById(R.id.tv_withdraw);
        amountInput = findViewById(R.id.edit);
        tuoguanIds = getResources().getStringArray(R.array.tuoguan_id);
        names = getResources().getStringArray(R.array.names);
        idCards = getResources().getStringArray(R.array.id_cards);
        withdrawView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String amount = amountInput.getText().toString();
                if (TextUtils.isEmpty(amount)) {
                    ToastUtil.show(TestWithdrawActivity.this, "请输入价格");
                    return;
                }
                // The label is updated before the request is sent, so it changes even if the
                // request then fails.
                titleView.setText(TextBuilder.start("当前第").append(currentIndex + 1).append("位托管员在提现").toString());
                OkHttpClient client = new OkHttpClient();
                FormBody.Builder builder = new FormBody.Builder();
                builder.add("user_id", tuoguanIds[currentIndex]);
                builder.add("amount", amount);
                // The "bank" form field takes its value from the idCards array.
                builder.add("bank", idCards[currentIndex]);
                builder.add("name", names[currentIndex]);
                FormBody formBody = builder.build();
                Call call = HttpRequestHelper.newPostCall(new Request.Builder(), ApiConfig.WITHDRAW_URL, formBody, client);
                TestWithdrawCallback withdrawCallback = new TestWithdrawCallback(TestWithdrawActivity.this);
                call.enqueue(withdrawCallback);
            }
        });
    }


}
