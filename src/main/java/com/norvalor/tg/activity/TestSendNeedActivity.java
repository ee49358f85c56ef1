/*
 * Posts test service requests for parents listed in a string-array resource, one parent at a time.
 * onCreate loads the parent and kid id arrays and builds fixed service and fee JSON. It then wires
 * five buttons, each calling sendNeed with a fixed price and one of five fee maps for the parent
 * at currentIndex. The ok button jumps to a 1-based position typed by the user. currentIndex, the
 * id arrays and the views are public and are handed to SendNeedCallback along with the activity,
 * while RefreshHandler redraws the position label from currentIndex.
 */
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
import app.config.ApiConfig;
import text.TextBuilder;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class TestSendNeedActivity extends AppCompatActivity implements View.OnClickListener{


    /**
     * Zero-based index into both parentIds and kidIds. The labels show it as currentIndex + 1, so
     * index 0 reads as the first parent.
     */
    public int currentIndex = 0;
    public RefreshHandler refreshHandler;
    public String[] parentIds;
    public EditText timeInput, startInput;
    public TextView totalParentsView, currentPositionView;
    /**
     * Read with the same index as parentIds, so it needs at least as many entries as parentIds.
     * sendNeed checks only parentIds.length.
     */
    public String[] kidIds;

    /**
     * serviceJson is sent unchanged with every request as "json". Each fee map is bound to one of
     * the five buttons and sent as "fee_json".
     */
    public JSONObject feeItemsFirst, feeItemsSecond, feeItemsThird, feeItemsFourth, feeItemsFifth, serviceJson;

    /**
     * Ignores msg.what: any message rewrites the position label from the current value of
     * currentIndex. It is built in onCreate with the no-argument Handler constructor, so it runs
     * on the main thread's looper.
     */
    public class RefreshHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            currentPositionView.setText(TextBuilder.start("当前第").append(currentIndex + 1).append("位家长").toString());
        }
    }

    /**
     * Static, so every input comes from the passed activity. It checks the service date first and
     * the parent bound second, so an empty date shows a toast even after the last parent. It then
     * builds a form and enqueues it asynchronously on a new OkHttpClient. The call returns before
     * the response, which SendNeedCallback handles.
     */
    public static void sendNeed(TestSendNeedActivity testSendNeedActivity, String fee, int index, JSONObject feeItems) {
        String workTime = testSendNeedActivity.timeInput.getText().toString();
        if (TextUtils.isEmpty(workTime)) {
            ToastUtil.show(testSendNeedActivity, "输入服务日期");
            return;
        }
        // Past the last parent nothing is sent and nothing is shown. For example, with 30 ids an
        // index of 30 returns here.
        if (index >= testSendNeedActivity.parentIds.length) {
            return;
        }
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("user_id", testSendNeedActivity.parentIds[index]);
        builder.add("need_type", "3");
        builder.add("send_type", "1");
        builder.add("notes", "注意安全");
        builder.add("children", testSendNeedActivity.kidIds[index]);
        builder.add("labeldata", "1");
        builder.add("price", fee);
        builder.add("workrange", workTime);
        // JSONObject.toString serializes the map to compact JSON text, so the server receives the
        // text and not the object.
        builder.add("json", testSendNeedActivity.serviceJson.toString());
        builder.add("fee_json", feeItems.toString());
        FormBody formBody = builder.build();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(ApiConfig.sendNeedUrl);
        requestBuilder.method("POST", formBody);
        Request request = requestBuilder.build();
        client.newCall(request).enqueue(new SendNeedCallback(testSendNeedActivity));
    }

    /**
     * The price each button passes equals the sum of these lines. The base is 8×15 + 10 + 2×15 =
     * 160, which is the second map, the only one without a tip line. Adding tips of 50, 6, 10 and
     * 20 gives 210, 166, 170 and 180 for the other buttons. Changing an amount here means changing
     * the matching literal in onCreate as well.
     */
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
        // If a put throws, the stack trace is printed and onCreate goes on, with some maps
        // possibly left partly filled.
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
        // Shows the starting position before any tap. With currentIndex 0 it reads as the first
        // parent.
        currentPositionView.setText(TextBuilder.start("当前第").append(currentIndex + 1).append("位家长").toString());

        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String start = startInput.getText().toString();
                // Accepts only 1 to parentIds.length. With 30 parents, "5" sets currentIndex to 4,
                // while "0" and "31" are ignored without a message.
                if (TextUtils.isEmpty(start) || Integer.parseInt(start) < 1 || Integer.parseInt(start) > parentIds.length) {
                    return;
                }
                currentIndex = Integer.parseInt(start) - 1;
                currentPositionView.setText(TextBuilder.start("当前第").append(currentIndex + 1).append("位家长").toString());
            }
        });

        findViewById(R.id.tv_qt1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each listener reads currentIndex at tap time, so a jump made through the ok
                // button applies to the next send.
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
