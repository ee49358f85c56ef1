/*
 * Shows the current user's needs as a refreshable list. onCreate resolves the user, wires the back
 * button, the list and pull-to-refresh, then calls loadNeeds for the first data. loadNeeds sends
 * the user id as a form field through the Call returned by HttpRequestHelper.newPostCall and
 * parses the JSON reply on OkHttp's background thread into NeedListBean and KidBean objects.
 * Results reach the main thread only as NeedHandler messages: what 1 for a parsed list and 10 for
 * any failure. The needs field is the state the two threads share, and on success the handler
 * rebuilds the adapter from it.
 */
package com.norvalor.tg.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.norvalor.tg.bean.KidBean;
import com.norvalor.tg.bean.NeedListBean;
import com.norvalor.tg.bean.UserBean;

import app.adapter.ChildCareAdapter;
import app.config.ApiConfig;
import app.rider.UserStorage;
import app.ui.action.ErrorMessageFactory;
import app.ui.action.HttpRequestHelper;
import app.ui.action.LogHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MyNeedActivity extends BaseActivity {
    /**
     * Created in onCreate on the main thread, so its messages are handled there. It must exist
     * before loadNeeds runs, because every callback path posts to it.
     */
    public NeedHandler handler;         //消息快递员
    /**
     * Null until the first successful reply. After that, each successful load replaces it with a
     * new list.
     */
    public List<NeedListBean> needs;              //订单列表
    /**
     * Each successful load replaces it with a new instance instead of notifying it of changes.
     */
    public ChildCareAdapter adapter;       //适配器
    public RecyclerView recyclerView;                     //列表展示
    public SmartRefreshLayout refreshLayout;     //刷新
    public static final int initialPage = 0;
    public TextView noDataView;
    public UserBean user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_need);
        Intent intent = getIntent();
        // The user comes from the launching Intent, and when that extra is missing, from the copy
        // UserStorage holds under the same key. loadNeeds dereferences user, so it must be set by
        // the time loadNeeds is first called.
        user = (UserBean) intent.getSerializableExtra("userBean");
        if (user == null) {
            UserStorage userStorage = new UserStorage(this);
            user = userStorage.loadUser("userBean");
        }
        //消息快递员
        handler = new NeedHandler();
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // These views must be found before loadNeeds runs, because NeedHandler touches
        // refreshLayout, noDataView and recyclerView when the reply arrives.
        recyclerView = findViewById(R.id.recycleview_need);
        refreshLayout = findViewById(R.id.refresh);
        noDataView = findViewById(R.id.tv_no_data);
        // needs is still null here, so the list starts with an adapter built on no data.
        // NeedHandler swaps in a new adapter once a reply is parsed.
        adapter = new ChildCareAdapter(needs, this,user);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        //订单数据
        loadNeeds();
        //刷新
        refreshLayout.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout layout) {
                // A pull re-sends the same request and replaces the whole list. The request
                // carries only user_id and no page value, so each refresh asks for everything
                // again.
                loadNeeds();
            }
        });
    }

    /**
     * Builds a new OkHttpClient for each call, enqueues one asynchronous request and returns at
     * once; the result arrives later through handler. Two calls can overlap, for example a pull
     * while the first load is still running, and each ends in its own message.
     */
    public final void loadNeeds() {
        //获取数据
        OkHttpClient httpClient = new OkHttpClient();
        List<String> keys = new ArrayList<>();
        List<String> values = new ArrayList<>();

        // If getId() returns null, FormBody.Builder.add throws before any request is made.
        String user_id = user.getId();

        // 按表单编码规则转义参数名和参数值
        FormBody.Builder builder = new FormBody.Builder();
        // The key and the value are added as one pair.
        builder.add("user_id", user_id);

        FormBody requestBody = builder.build();

        Log.e("TAG", "查看请求参数net_need" + " user_id = " + user.getId());
        // The call is only created here. Nothing is sent until enqueue at the end of the method,
        // after the callback has been built.
        Call call = HttpRequestHelper.newPostCall(new Request.Builder(),
                ApiConfig.NEED_LIST_URL, requestBody, httpClient);

        Callback callback = new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //判断网络请求是否成功
                if (response.isSuccessful()) {
                    //回调成功的接口
                    String body = response.body().string();
                    // OkHttp's string() reads the body once and closes it, so the parsing below
                    // works only on this string.
                    LogHelper.logError("我的需求列表<<<<d=", body, "TAG");
                    // Each response fills a list of its own and hands it to needs only when it is
                    // complete, so the shown adapter's list is never changed on this thread and
                    // overlapping loads do not mix; a refresh replaces the items.
                    List<NeedListBean> loaded = new ArrayList<>();
                        try {
                            JSONObject replyJson = new JSONObject(body);
                            // getString throws JSONException when code is missing, which leads to
                            // the catch below and message 10. Android's JSONObject turns a number
                            // into text, so both 1 and "1" count as success.
                            String code = replyJson.getString("code");
                            if ("1".equals(code)) {
                                // On success the reply must hold data.list. If either part is
                                // absent, getJSONObject or getJSONArray throws, and the whole load
                                // counts as failed even though code was 1.
                                JSONObject dataJson = replyJson.getJSONObject("data");
                                JSONArray needList = dataJson.getJSONArray("list");
                                // Each array element becomes one NeedListBean, added to loaded in
                                // the same order as the server's array.
                                for (int i = 0; i < needList.length(); i++) {
                                    // Each need gets a new kid list, so no two needs share a child
                                    // list.
                                    List<KidBean> kidlist = new ArrayList<>();
                                    List<Object> childrenlist = new ArrayList<>();
                                    List<Object> time_str = new ArrayList<>();

                                    NeedListBean needListBean = new NeedListBean();
                                    JSONObject needListJSONObject = needList.optJSONObject(i);
                                    // optString returns an empty string for a missing key and the
                                    // text "null" for a JSON null, so no field here is ever set to
                                    // null.
                                    needListBean.setId(needListJSONObject.optString("id"));
                                    needListBean.setUser_id(needListJSONObject.optString("user_id"));
                                    needListBean.setNeed_type(needListJSONObject.optString("need_type"));
                                    needListBean.setSend_type(needListJSONObject.optString("send_type"));
                                    needListBean.setType(needListJSONObject.optString("type"));
                                    needListBean.setLabeldata(needListJSONObject.optString("labeldata"));
                                    needListBean.setTitle(needListJSONObject.optString("title"));
                                    needListBean.setNotes(needListJSONObject.optString("notes"));
                                    needListBean.setImages(needListJSONObject.optString("images"));
                                    needListBean.setCity(needListJSONObject.optString("city"));
                                    needListBean.setLon(needListJSONObject.optString("lon"));
                                    needListBean.setLat(needListJSONObject.optString("lat"));
                                    needListBean.setJson(needListJSONObject.optString("json"));
                                    needListBean.setChildren(needListJSONObject.optString("children"));
                                    needListBean.setPrice(needListJSONObject.optString("price"));
                                    needListBean.setWorkrange(needListJSONObject.optString("workrange"));
                                    needListBean.setStarttime(needListJSONObject.optString("starttime"));
                                    needListBean.setBacktime(needListJSONObject.optString("backtime"));
                                    needListBean.setCreatetime(needListJSONObject.optString("createtime"));
                                    needListBean.setUpdatetime(needListJSONObject.optString("updatetime"));
                                    needListBean.setDeletetime(needListJSONObject.optString("deletetime"));
                                    needListBean.setStatus(needListJSONObject.optString("status"));
                                    needListBean.setState(needListJSONObject.optString("state"));
                                    needListBean.setUsername(needListJSONObject.optString("username"));
                                    needListBean.setScore(needListJSONObject.optString("score"));
                                    needListBean.setJuli(needListJSONObject.optString("juli"));
                                    needListBean.setMobile(needListJSONObject.optString("mobile"));
                                    needListBean.setUserlon(needListJSONObject.optString("userlon"));
                                    needListBean.setUserlat(needListJSONObject.optString("userlat"));
                                    needListBean.setXqJson(needListJSONObject.optString("json"));
                                    needListBean.setFreeJson(needListJSONObject.optString("fee_json"));
                                    needListBean.setAddress(needListJSONObject.optString("address"));

                                    // optJSONArray returns null when childrenlist is missing or is
                                    // not an array. The null check in the loop condition handles
                                    // that case without a separate branch.
                                    JSONArray kidlistJSONArr = needListJSONObject.optJSONArray("childrenlist");
                                    for (int j = 0; kidlistJSONArr != null && j < kidlistJSONArr.length(); j++) {
                                        KidBean kidBean = new KidBean();

                                        JSONObject kidlistJSONObject = kidlistJSONArr.optJSONObject(j);
                                        kidBean.setId(kidlistJSONObject.optString("id"));
                                        kidBean.setUser_id(kidlistJSONObject.optString("user_id"));
                                        kidBean.setKid_name(kidlistJSONObject.optString("kid_name"));
                                        kidBean.setSchool_name(kidlistJSONObject.optString("school_name"));
                                        kidBean.setKid_school(kidlistJSONObject.optString("kid_school"));
                                        kidBean.setPhone(kidlistJSONObject.optString("phone"));
                                        kidBean.setKid_class(kidlistJSONObject.optString("kid_class"));
                                        kidBean.setKid_age(kidlistJSONObject.optString("kid_age"));
                                        kidBean.setKid_sex(kidlistJSONObject.optString("kid_sex"));
                                        kidBean.setBirthday(kidlistJSONObject.optString("birthday"));
                                        kidBean.setAttend_school(kidlistJSONObject.optString("attend_schoo"));
                                        kidBean.setLeave_school(kidlistJSONObject.optString("Leave_school"));
                                        kidBean.setCreatetime(kidlistJSONObject.optString("createtime"));
                                        kidBean.setUpdatetime(kidlistJSONObject.optString("updatetime"));

                                        kidlist.add(kidBean);
                                    }
                                    // A need with an empty or absent "childrenlist" array ends up
                                    // with an empty, non-null list.
                                    needListBean.setChildrenlist(kidlist);



                                    loaded.add(needListBean);

                                }
                                needs = loaded;
                                Log.e("TAG", "code= " + code + "needList.size= " + needs.size());
                                //成功回调
                                Message message = new Message();
                                // NeedHandler treats only what 1 as success. The message carries
                                // no data, so the handler reads the needs field assigned just
                                // above.
                                message.what = 1;
                                handler.sendMessage(message);
                            } else {
                                //失败回调
                                Message message = new Message();
                                // 10 marks every failure path; the handler then only calls
                                // refreshLayout.finishRefresh() and leaves the list and the no-data text as
                                // they were.
                                message.what = 10;
                                handler.sendMessage(message);
                            }
                        } catch (JSONException e) {
                            // A parse error at any point discards the partly filled loaded list.
                            // needs keeps whatever the last successful load left, or stays null.
                            e.printStackTrace();
                            Log.e("TAG", "onResponse: " + e);
                            //失败回调
                            Message message = new Message();
                            message.what = 10;
                            handler.sendMessage(message);
                        }
                    } else {
                        //失败回调
                        response.close();
                        // The body of an unsuccessful reply is never read. It is closed just above
                        // and reported with the same code 10 as a parse failure.
                        Message message = new Message();
                        message.what = 10;
                        handler.sendMessage(message);
                    }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                //失败
                Message message = ErrorMessageFactory.errorMessage("<<<<e=", e, "TAG");
                // ErrorMessageFactory supplies the Message, but what is overwritten with 10, so
                // NeedHandler handles a network error like any other failure.
                message.what = 10;
                handler.sendMessage(message);
            }
        };
        // newPostCall returns an Call.
        call.enqueue(callback);
    }

    //消息处理
    public class NeedHandler extends Handler {
        /**
         * The handler is bound to the looper of the thread that created it in onCreate, the main
         * thread, so it may update views here.
         */
        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // finishRefresh runs before what is checked, so the refresh indicator stops for both
            // success and failure.
            refreshLayout.finishRefresh();
            //成功回调
            if (msg.what == 1) {
                // Example: a reply whose data.list is [] sets needs to an empty list, so the
                // no-data text is shown and the new adapter is empty. With three items, the text
                // is hidden instead.
                if (needs == null || needs.size() <= 0) {
                    noDataView.setText("暂无订单数据~~~");
                    noDataView.setVisibility(View.VISIBLE);
                }else {
                    noDataView.setVisibility(View.GONE);
                }
                Log.e("TAG", "handleMessage: 请求成功");
                // The new adapter is built on the needs list assigned by the latest successful
                // load, and it replaces the adapter from onCreate or from the previous load.
                adapter = new ChildCareAdapter(needs, MyNeedActivity.this,user);
                recyclerView.setAdapter(adapter);

            }
        }
    }
}
