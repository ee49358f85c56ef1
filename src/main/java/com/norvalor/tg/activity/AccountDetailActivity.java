/*
 * Lists a user's account details: it takes the UserBean passed in the intent under "userBean",
 * posts its id to ACCOUNT_DETAIL_URL on refresh, and shows the results in a RecyclerView with an
 * empty-state text. The request runs asynchronously through OkHttp with an AccountDetailCallback.
 * MessageHandler, created on the main thread, reacts to what codes 1 and 100 by updating the empty
 * view, ending the refresh and, for 1, installing a new adapter.
 */
package com.norvalor.tg.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.norvalor.tg.R;
import com.norvalor.tg.bean.AccountDetailBean;
import com.norvalor.tg.bean.UserBean;

import app.adapter.AccountDetailAdapter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import app.config.ApiConfig;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;

public class AccountDetailActivity extends BaseActivity {
  public TextView emptyView;
    public RecyclerView recyclerView;
    public SmartRefreshLayout refreshLayout;
    public AccountDetailAdapter adapter;
    public final static int DEFAULT_INDEX = 0;

    public List<AccountDetailBean> accountDetails;
    public MessageHandler handler;
    public UserBean user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_detail);
        // The extra must be present: loadAccountDetailsList dereferences user without a null
        // check.
        user = (UserBean) getIntent().getSerializableExtra("userBean");

        // A Handler built here binds to the main looper, so handleMessage may safely touch views.
        handler = new MessageHandler();

        refreshLayout = findViewById(R.id.refresh);
        emptyView = findViewById(R.id.tv_no_data);
        recyclerView = findViewById(R.id.recycleview_account);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        refreshLayout.autoRefresh();
        // accountDetails is still null at this point; the adapter starts without data and is
        // replaced when message 1 arrives.
        adapter = new AccountDetailAdapter(accountDetails, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout apiResult) {
                // Each refresh issues a new request.
                loadAccountDetailsList();
            }
        });

    }

    private void loadAccountDetailsList() {
        Request.Builder builder = null;
        Request request = null;
        OkHttpClient client = null;
        FormBody formBody = null;

        // The form holds the single pair user_id=<id>.
        formBody = new FormBody.Builder().add("user_id", user.getId()).build();
        builder = new Request.Builder();
        builder.url(ApiConfig.ACCOUNT_DETAIL_URL);
        builder.method("POST", formBody);
        request = builder.build();
        // A new OkHttpClient is built for every request.
        client = new OkHttpClient();
        // enqueue returns at once; the callback, which receives this activity, runs later on an
        // OkHttp worker thread.
        client.newCall(request).enqueue(new AccountDetailCallback(this));

    }

    public class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Code 100 only updates the empty view and stops the spinner, keeping the current
                // adapter.
                case 100:
                    if (accountDetails != null && accountDetails.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    refreshLayout.finishRefresh();
                    break;
                // Code 1 also rebuilds the adapter from accountDetails so the list shows the
                // loaded rows; other codes are ignored.
                case 1:
                    if (accountDetails != null && accountDetails.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    refreshLayout.finishRefresh();
                    Log.e("TAG", "handleMessage: list-" + accountDetails.size() );
                    adapter = new AccountDetailAdapter(accountDetails, AccountDetailActivity.this);
                    recyclerView.setAdapter(adapter);
                    break;

            }
        }
    }

}
