/*
 * Shows the current user's kids in a list that is reloaded from the server each time the screen
 * resumes. onCreate reads the user from the userBean extra, binds the views and passes the
 * activity to the listener objects for back, pull-to-refresh, add and the three remove buttons.
 * loadKidList posts a form with the user id. Its OkHttp callback runs off the main thread and
 * turns each outcome into a Message for KidHandler. KidHandler runs on the main thread, where it
 * ends the refresh, swaps in a new adapter and shows or hides the add button.
 */
package com.norvalor.tg.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.norvalor.tg.R;
import com.norvalor.tg.bean.KidBean;
import com.norvalor.tg.bean.UserBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.adapter.KidAdapter;
import app.config.ApiConfig;
import app.dialog.LoadingDialog;
import app.ui.action.ErrorMessageFactory;
import app.ui.action.HttpRequestHelper;
import app.ui.action.KidAddListener;
import app.ui.action.KidFinishListener;
import app.ui.action.KidRefreshListener;
import app.ui.action.KidRemove1Listener;
import app.ui.action.KidRemove2Listener;
import app.ui.action.KidRemove3Listener;
import app.ui.action.LogHelper;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class KidActivity extends BaseActivity implements KidAdapter.KidActionListener {
    public static final int ZERO = 0;
    public TextView removeView3;
    /**
     * Replaced whole by each successful load (message code 1) and never edited in place here; it
     * stays null until the first load arrives.
     */
    public List<KidBean> kids;
    public TextView newKidButton;
    public LoadingDialog loadingDialog;
    public SmartRefreshLayout refreshLayout;
    public KidAdapter adapter;
    public UserBean user;
    public RecyclerView recyclerView;
    public TextView removeView1;
    public TextView removeView2;
    /**
     * Built in onCreate on the main thread, so messages sent from network callbacks are handled on
     * that thread, where views may be touched.
     */
    public KidHandler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kid);
        findViewById(R.id.iv_back).setOnClickListener(new KidFinishListener(this));
        // Assigned in onCreate, which always runs before onResume starts the first loadKidList, so
        // the callbacks find it set.
        handler = new KidHandler();
        // loadKidList calls user.getId() without a null check, so this activity needs the userBean
        // extra to be present.
        user = (UserBean) getIntent().getSerializableExtra("userBean");
        RelativeLayout kidLayout = findViewById(R.id.rl_kid);
        TextView nameTextView = findViewById(R.id.tv_name);
        TextView ageTextView = findViewById(R.id.tv_age);
        TextView nameRightTextView = findViewById(R.id.tv_name_r);
        TextView schoolRightTextView = findViewById(R.id.tv_school_r);
        TextView addressRightTextView = findViewById(R.id.tv_address_r);
        RelativeLayout kidLayout2 = findViewById(R.id.rl_kid2);
        TextView nameTextView2 = findViewById(R.id.tv_name2);
        TextView ageTextView2 = findViewById(R.id.tv_age2);
        TextView nameRightTextView2 = findViewById(R.id.tv_name_r2);
        TextView schoolRightTextView2 = findViewById(R.id.tv_school_r2);
        TextView addressRightTextView2 = findViewById(R.id.tv_address_r2);
        RelativeLayout kidLayout3 = findViewById(R.id.rl_kid3);
        TextView nameTextView3 = findViewById(R.id.tv_name3);
        TextView ageTextView3 = findViewById(R.id.tv_age3);
        TextView nameRightTextView3 = findViewById(R.id.tv_name_r3);
        TextView schoolRightTextView3 = findViewById(R.id.tv_school_r3);
        TextView addressRightTextView3 = findViewById(R.id.tv_address_r3);
        newKidButton = findViewById(R.id.tv_new_kid);
        refreshLayout = findViewById(R.id.refresh);
        removeView1 = findViewById(R.id.tv_remove1);
        removeView2 = findViewById(R.id.tv_remove2);
        removeView3 = findViewById(R.id.tv_remove3);
        recyclerView = findViewById(R.id.recyclerView_kid);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayout.VERTICAL, false));
        // 设置刷新监听器
        refreshLayout.setOnRefreshListener(new KidRefreshListener(this));
        newKidButton.setOnClickListener(new KidAddListener(this));
        removeView1.setOnClickListener(new KidRemove1Listener(this));
        removeView2.setOnClickListener(new KidRemove2Listener(this));
        removeView3.setOnClickListener(new KidRemove3Listener(this));
    }

    // 从服务器加载当前用户的孩子列表
    public final void loadKidList() {
        // The call is enqueued rather than executed, so the request runs off the main thread and
        // this method returns at once; results come back only through handler.
        OkHttpClient client = new OkHttpClient();
        String user_id = user.getId();
        FormBody formBody = new FormBody.Builder().add("user_id", user_id).build();
        Call call = HttpRequestHelper.newPostCall(new Request.Builder(), ApiConfig.KID_LIST_URL, formBody, client);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Whatever code the factory set is overwritten with 10, so a network failure is
                // handled like a rejected reply: the refresh indicator stops and the list stays as
                // it was.
                Message msg = ErrorMessageFactory.errorMessage("<<<<e=", e, "TAG");
                msg.what = 10;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The HTTP status is only logged. A non-2xx body is still parsed, and if it is not
                // JSON the JSONException branch reports code 10.
                String httpCode = String.valueOf(response.code());
                Log.e("TAG", "<<<<d=code = " + httpCode);
                // string() reads the whole body in one pass; it cannot be read a second time.
                String result = response.body().string();
                LogHelper.logError("<<<<d=", result, "TAG");
                Message msg;
                try {
                    JSONObject replyJson = new JSONObject(result);
                    // getString throws when "code" is absent, which lands in the catch below.
                    // Android's org.json coerces a numeric 1 to "1", so either form counts as
                    // success.
                    String code = replyJson.getString("code");
                    msg = new Message();
                    if ("1".equals(code)) {
                        // A fresh list is filled here and handed to the handler in obj, which
                        // assigns it, rather than the old one cleared, because the adapter built
                        // from the previous list keeps its own reference. If "data" or "list" is
                        // missing, success is still reported, with zero kids.
                        List<KidBean> loaded = new ArrayList<>();
                        JSONObject data = replyJson.optJSONObject("data");
                        if (data != null) {
                            JSONArray list = data.optJSONArray("list");
                            if (list != null) {
                                for (int i = 0; i < list.length(); i++) {
                                    KidBean kidBean = new KidBean();
                                    JSONObject jsonObject = list.optJSONObject(i);
                                    // optString returns an empty string for a missing key, so a
                                    // partial record still becomes a KidBean with blank fields.
                                    kidBean.setId(jsonObject.optString("id"));
                                    kidBean.setUser_id(jsonObject.optString("user_id"));
                                    kidBean.setKid_name(jsonObject.optString("kid_name"));
                                    kidBean.setSchool_name(jsonObject.optString("school_name"));
                                    kidBean.setKid_school(jsonObject.optString("kid_school"));
                                    kidBean.setPhone(jsonObject.optString("phone"));
                                    kidBean.setKid_class(jsonObject.optString("kid_class"));
                                    kidBean.setKid_age(jsonObject.optString("kid_age"));
                                    kidBean.setKid_sex(jsonObject.optString("kid_sex"));
                                    kidBean.setBirthday(jsonObject.optString("birthday"));
                                    kidBean.setAttend_school(jsonObject.optString("attend_schoo"));
                                    kidBean.setLeave_school(jsonObject.optString("Leave_school"));
                                    kidBean.setCreatetime(jsonObject.optString("createtime"));
                                    kidBean.setUpdatetime(jsonObject.optString("updatetime"));
                                    kidBean.setHeader_image(jsonObject.optString("header_image"));
                                    loaded.add(kidBean);
                                }
                            }
                        }
                        msg.obj = loaded;
                        msg.what = 1;
                    } else {
                        msg.what = 10;
                    }
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg = new Message();
                    msg.what = 10;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here rather than in onCreate also refreshes the list each time the user comes
        // back to this screen.
        loadKidList();
    }

    public class KidHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is dismissed before the switch, so a shown loadingDialog closes whatever
            // the message code, unknown codes included.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            switch (msg.what) {
                case 1:
                    // This unchecked cast relies on loadKidList putting a List<KidBean> in obj for
                    // code 1.
                    kids = (List<KidBean>) msg.obj;
                    // With 3 or more kids the add button is hidden; with 2 it is shown again.
                    if (kids.size() >= 3) {
                        newKidButton.setVisibility(View.GONE);
                    } else {
                        newKidButton.setVisibility(View.VISIBLE);
                    }
                    refreshLayout.finishRefresh();
                    // A new adapter is built on each load instead of notifying the old one, so it
                    // always wraps the newly assigned kids list.
                    adapter = new KidAdapter(kids, KidActivity.this);
                    adapter.activity = KidActivity.this;
                    recyclerView.setAdapter(adapter);
                    break;
                // Ends the current refresh and starts another load, whose outcome arrives later as
                // code 1 or 10.
                case 2:
                    refreshLayout.finishRefresh();
                    loadKidList();
                    break;
                // On failure the previous adapter and kids list stay as they were; only the
                // pull-to-refresh indicator is stopped.
                case 10:
                    refreshLayout.finishRefresh();
                    break;
            }
        }
    }
}
