/*
 * Fetches the need list for the first tuoguan id, then lets buttons submit take-order requests.
 * Each request pairs the tuoguan id at parentIndex with the need at needIndex. NeedListCallback
 * and TakeOrderCallback receive the activity, which exposes needList, totalNeeds and both indexes
 * as public fields. TakeOrderHandler redraws the labels: message 1 shows the total number of needs
 * and message 2 shows the current pair. The submit buttons differ only in the parentIndex cap they
 * enforce.
 */
package com.norvalor.tg.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norvalor.tg.R;
import com.norvalor.tg.bean.NeedListBean;

import java.util.List;

import app.rider.ToastUtil;
import app.ui.action.HttpRequestHelper;
import app.config.ApiConfig;
import text.TextBuilder;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class TestTakeOrderActivity extends AppCompatActivity {


    public TextView statusView, secondStatusView;


    /**
     * Entry 0 is used to fetch the need list. Entry parentIndex is the account that takes each
     * order, so parentIndex must stay below its length.
     */
    public String[] tuoguanIds;
    public TakeOrderHandler statusHandler;
    public int parentIndex = 0;
    /**
     * needIndex selects from needList, and totalNeeds caps it. Both start at 0, and nothing in
     * this class changes them after that.
     */
    public int needIndex = 0, totalNeeds = 0;
    public List<NeedListBean> needList;


    /**
     * Static, so it reads all of its state from the passed activity. It posts the chosen tuoguan
     * id with the id and price of needList[needIndex], then enqueues the call with
     * TakeOrderCallback and returns before any reply. needList must be non-null whenever
     * totalNeeds is above 0.
     */
    public static void submitTakeOrder(TestTakeOrderActivity testTakeOrderActivity) {
        // totalNeeds stays 0 until the need list has loaded, so a tap before that, or after the
        // last need, sends nothing.
        if (testTakeOrderActivity.needIndex >= testTakeOrderActivity.totalNeeds) {
            return;
        }
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("user_id", testTakeOrderActivity.tuoguanIds[testTakeOrderActivity.parentIndex]);
        builder.add("task_id", testTakeOrderActivity.needList.get(testTakeOrderActivity.needIndex).getId());
        builder.add("fee_total", testTakeOrderActivity.needList.get(testTakeOrderActivity.needIndex).getPrice());
        FormBody formBody = builder.build();
        Call call = HttpRequestHelper.newPostCall(new Request.Builder(), ApiConfig.createOrderUrl, formBody, client);
        TakeOrderCallback takeOrderCallback = new TakeOrderCallback(testTakeOrderActivity);
        call.enqueue(takeOrderCallback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_take);
        statusHandler = new TakeOrderHandler();
        tuoguanIds = getResources().getStringArray(R.array.tuoguan_id);
        statusView = findViewById(R.id.tv_qt0);
        secondStatusView = findViewById(R.id.tv_qt00);
        // Before anything is taken this reads as the first tuoguan on the first need, because both
        // indexes are 0.
        statusView.setText(TextBuilder.start("当前第").append(parentIndex + 1).append("位托管员在接第").append(needIndex + 1).append("个需求").toString());
        OkHttpClient client = new OkHttpClient();

        // The list is requested once, here, and always for entry 0. Submissions made with other
        // parentIndex values still choose needs from this list.
        String tuoguanId = tuoguanIds[0];
        if (tuoguanId != null) {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("user_id", tuoguanId);
            FormBody formBody = builder.build();
            Call call = HttpRequestHelper.newPostCall(new Request.Builder(), ApiConfig.needListUrl, formBody, client);
            NeedListCallback needListCallback = new NeedListCallback(this);
            call.enqueue(needListCallback);
        } else {
            // With a null first entry, this throws from the Kotlin null check, and the throw below
            // does the same, so onCreate stops before any listener is attached.
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(null, "value");
            throw null;
        }


        // Resets only parentIndex. needIndex keeps its value, so a new round resumes at the same
        // need.
        findViewById(R.id.tv_qt000).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                parentIndex = 0;
                ToastUtil.show(TestTakeOrderActivity.this, "开始重新一轮接单");
            }
        });


        findViewById(R.id.tv_qt1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Buttons 1 to 4 refuse once parentIndex reaches 10, 20, 30 and 40 respectively.
                // For example, at parentIndex 15, tv_qt1 shows the toast and tv_qt2 submits.
                if (parentIndex >= 10) {
                    ToastUtil.show(TestTakeOrderActivity.this, "请换下批托管员接单");
                    return;
                }
                submitTakeOrder(TestTakeOrderActivity.this);
            }
        });
        findViewById(R.id.tv_qt2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (parentIndex >= 20) {
                    ToastUtil.show(TestTakeOrderActivity.this, "请换下批托管员接单");
                    return;
                }
                submitTakeOrder(TestTakeOrderActivity.this);
            }
        });
        findViewById(R.id.tv_qt3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (parentIndex >= 30) {
                    ToastUtil.show(TestTakeOrderActivity.this, "请换下批托管员接单");
                    return;
                }
                submitTakeOrder(TestTakeOrderActivity.this);
            }
        });
        findViewById(R.id.tv_qt4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (parentIndex >= 40) {
                    ToastUtil.show(TestTakeOrderActivity.this, "请换下批托管员接单");
                    return;
                }
                submitTakeOrder(TestTakeOrderActivity.this);
            }
        });
        findViewById(R.id.tv_qt5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The only submit button with no parentIndex cap. Here the bound comes solely from
                // needIndex versus totalNeeds and the length of tuoguanIds.
                submitTakeOrder(TestTakeOrderActivity.this);
            }
        });
    }


    /**
     * Reads the activity's fields when each message is handled, so a message shows the values
     * current at that moment, not when it was sent.
     */
    public class TakeOrderHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    secondStatusView.setText(TextBuilder.start("当前一共").append(totalNeeds).append("个需求").toString());
                    break;
                case 2:
                    statusView.setText(TextBuilder.start("当前第").append(parentIndex + 1).append("位托管员在接第").append(needIndex + 1).append("个需求").toString());
                    break;
            }
        }
    }
}
