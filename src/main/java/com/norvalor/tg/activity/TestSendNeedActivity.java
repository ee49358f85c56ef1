package com.norvalor.tg.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norvalor.tg.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.rider.ToastUtil;
import config.ApiConfig;
import text.TextBuilder;

public class TestSendNeedActivity extends AppCompatActivity implements View.OnClickListener{


    public int currentIndex = 0;
    public RefreshHandler refreshHandler;
    public String[] parentIds;
    public EditText timeInput, startInput;
    public TextView totalParentsView, currentPositionView;
    public String[] kidIds;

    public JSONObject feeItemsFirst, feeItemsSecond, feeItemsThird, feeItemsFourth, feeItemsFifth, serviceJson;

    public class RefreshHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            currentPositionView.setText(TextBuilder.start("当前第").append(currentIndex + 1).append("位家长").toString());
        }
    }

    public static void sendNeed(TestSendNeedActivity testSendNeedActivity, String fee, int index, JSONObject feeItems) {
        String workTime = testSendNeedActivity.timeInput.getText().toString();
        if (TextUtils.isEmpty(workTime)) {
            ToastUtil.show(testSendNeedActivity, "输入服务日期");
            return;
        }
        l6.y_2 httpCallback = new l6.y_2();
        l6.r_2.a_2 httpRequestBuilder = new l6.r_2.a_2();
        httpRequestBuilder.a("user_id", testSendNeedActivity.parentIds[index]);
        httpRequestBuilder.a("need_type", "3");
        httpRequestBuilder.a("send_type", "1");
        httpRequestBuilder.a("notes", "注意安全");
        httpRequestBuilder.a("children", testSendNeedActivity.kidIds[index]);
        httpRequestBuilder.a("labeldata", "1");
        httpRequestBuilder.a("price", fee);
        httpRequestBuilder.a("workrange", workTime);
        httpRequestBuilder.a("json", testSendNeedActivity.serviceJson.toString());
        httpRequestBuilder.a("fee_json", feeItems.toString());
        l6.r_2 httpRequest2 = httpRequestBuilder.b();
        l6.a0_2.a_2 httpRequestBuilder2 = new l6.a0_2.a_2();
        httpRequestBuilder2.e(ApiConfig.sendNeedUrl);
        httpRequestBuilder2.c("POST", httpRequest2);
        l6.a0_2 httpRequest = httpRequestBuilder2.a();
        p6.e_2 asyncCall = new p6.e_2(httpCallback, httpRequest, false);
        asyncCall.d(new SendNeedCallback(testSendNeedActivity));
    }

    public final void initFeeJson() throws JSONException {
        serviceJson = new JSONObject();
        feeItemsFirst = new JSONObject();
        feeItemsSecond = new JSONObject();
        feeItemsThird = new JSONObject();
        feeItemsFourth = new JSONObject();
        feeItemsFifth = new JSONObject();

        serviceJson.put("开始托管时间", "08:08");
        serviceJson.put("托管员上门接送", "需要");
        serviceJson.put("提供作业辅导", "需要");
        serviceJson.put("提供餐食", "2餐");

        feeItemsFirst.put("打赏金额", "￥50");
        feeItemsFirst.put("托管时长", "8小时x￥15.00");
        feeItemsFirst.put("提供作业辅导", "￥10.00");
        feeItemsFirst.put("提供餐食", "2餐x￥15.00");

        feeItemsSecond.put("托管时长", "8小时x￥15.00");
        feeItemsSecond.put("提供作业辅导", "￥10.00");
        feeItemsSecond.put("提供餐食", "2餐x￥15.00");

        feeItemsThird.put("打赏金额", "￥6");
        feeItemsThird.put("托管时长", "8小时x￥15.00");
        feeItemsThird.put("提供作业辅导", "￥10.00");
        feeItemsThird.put("提供餐食", "2餐x￥15.00");

        feeItemsFourth.put("打赏金额", "￥10");
        feeItemsFourth.put("托管时长", "8小时x￥15.00");
        feeItemsFourth.put("提供作业辅导", "￥10.00");
        feeItemsFourth.put("提供餐食", "2餐x￥15.00");

        feeItemsFifth.put("打赏金额", "￥20");
        feeItemsFifth.put("托管时长", "8小时x￥15.00");
        feeItemsFifth.put("提供作业辅导", "￥10.00");
        feeItemsFifth.put("提供餐食", "2餐x￥15.00");
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_send);
        refreshHandler = new RefreshHandler();
        try {
            initFeeJson();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        timeInput = findViewById(R.id.ed_time);
        startInput = findViewById(R.id.ed_start);
        totalParentsView = findViewById(R.id.tv_qt01);
        parentIds = getResources().getStringArray(R.array.parent_id);
        getResources().getStringArray(R.array.tuoguan_id);
        kidIds = getResources().getStringArray(R.array.kid_id);
        currentPositionView = findViewById(R.id.tv_qt0);
        totalParentsView.setText(TextBuilder.start("总共有").append(parentIds.length).append("位家长").toString());
        currentPositionView.setText(TextBuilder.start("当前第").append(currentIndex + 1).append("位家长").toString());

        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String start = startInput.getText().toString();
                if (TextUtils.isEmpty(start)) {
                    return;
                }
                currentIndex = Integer.parseInt(start) - 1;
                currentPositionView.setText(TextBuilder.start("当前第").append(currentIndex + 1).append("位家长").toString());
            }
        });

        findViewById(R.id.tv_qt1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendNeed(TestSendNeedActivity.this, "210", currentIndex, feeItemsFirst);
            }
        });


        findViewById(R.id.tv_qt2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendNeed(TestSendNeedActivity.this, "160", currentIndex, feeItemsSecond);
            }
        });

        findViewById(R.id.tv_qt3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendNeed(TestSendNeedActivity.this, "166", currentIndex, feeItemsThird);
            }
        });

        findViewById(R.id.tv_qt4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendNeed(TestSendNeedActivity.this, "170", currentIndex, feeItemsFourth);
            }
        });

        findViewById(R.id.tv_qt5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendNeed(TestSendNeedActivity.this, "180", currentIndex, feeItemsFifth);
            }
        });
    }

    @Override
    public void onClick(View view) {

    }
}
