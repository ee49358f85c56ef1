/*
 * Shows the orders of the user held by MainActivity in four tabs: all, in progress, awaiting
 * review and finished. loadOrders posts the user id on an OkHttp background thread, parses the
 * JSON reply into OrderBean objects and reports to OrderHandler with message 1 (a new list is in
 * allOrders) or 10 (no new list). On message 1 the handler splits allOrders into the three status
 * lists, updates the two count badges and calls updateList, which points the single OrderAdapter
 * at the list for selectedTab. Tab clicks only call updateList and send no request. onCreateView
 * starts an automatic pull-to-refresh, and onHiddenChanged calls loadOrders each time the fragment
 * is shown again.
 */
package app.order;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.norvalor.tg.R;
import com.norvalor.tg.activity.MainActivity;
import com.norvalor.tg.bean.OrderBean;
import com.norvalor.tg.bean.Task;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ui.action.ErrorMessageFactory;
import app.ui.action.HttpRequestHelper;
import app.ui.action.LogHelper;

import app.adapter.OrderAdapter;

import app.util.ClickGuard;

import app.config.ApiConfig;

public class OrderFragment extends BaseFragment implements View.OnClickListener {

    public RelativeLayout rlTitle1, rlTitle2, rlTitle3, rlTitle4;
    public TextView tvTitle1, tvTitle2, tvTitle3, tvTitle4;
    public View indicator1, indicator2, indicator3, indicator4;
    /**
     * Values 1 to 4 mean all, in progress, awaiting review and finished, matching the cases in
     * onClick and updateList.
     */
    public int selectedTab = 1; // 当前选中的 Tab
    public RecyclerView recyclerView;
    public OrderAdapter adapter;
    /**
     * Replaced with a new list on each successful load rather than edited in place, so the adapter
     * keeps its old reference until updateList assigns the new one.
     */
    public List<OrderBean> allOrders; //全部订单
    /**
     * Created once in onCreateView, then cleared and refilled by the handler, so a tab already
     * bound to one of these lists sees the new contents once notifyDataSetChanged runs.
     */
    public List<OrderBean> pendingOrders, commentOrders, doneOrders; // 进行中、待评价和已完成的订单
    public MainActivity activity;
    public SmartRefreshLayout refreshLayout;
    public OrderHandler handler;
    public TextView dotIng, dotComment;
    public TextView noDataView;

    /**
     * Built with no Looper argument inside onCreateView, so it is bound to the main thread and all
     * view changes from a load happen here. Message 1 means allOrders holds a fresh list; message
     * 10 means the load ended without one.
     */
    private class OrderHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // This visibility only suits the all tab; updateList at the end of this case
                    // resets it for the selected tab. Example: three orders, all finished, with
                    // tab 2 selected gives GONE here and VISIBLE after updateList.
                    if (allOrders != null && allOrders.size() > 0) {
                        noDataView.setVisibility(View.GONE);
                    } else {
                        noDataView.setVisibility(View.VISIBLE);
                    }
                    // The refresh spinner is stopped on both outcomes, here and in case 10.
                    refreshLayout.finishRefresh();

                    // Cleared first so orders from an earlier load are not counted twice.
                    pendingOrders.clear();
                    commentOrders.clear();
                    doneOrders.clear();
                    // Each order lands in exactly one list, so the three sizes add up to
                    // allOrders.size(). Example: status "1" goes to pending; status "3" with
                    // is_comment "0" goes to awaiting review; status "3" with is_comment "1",
                    // status "4" or a null status goes to finished, since TextUtils.equals treats
                    // null as unequal to any string.
                    for (int i = 0; i < allOrders.size(); i++) {
                        //将订单按状态进行分类
                        if (TextUtils.equals("0", allOrders.get(i).getStatus()) || TextUtils.equals("1", allOrders.get(i).getStatus())
                                || TextUtils.equals("2", allOrders.get(i).getStatus())) {
                            pendingOrders.add(allOrders.get(i));
                        } else if (TextUtils.equals("3", allOrders.get(i).getStatus()) && TextUtils.equals("0", allOrders.get(i).getIs_comment())) {
                            commentOrders.add(allOrders.get(i));
                        } else {
                            doneOrders.add(allOrders.get(i));
                        }
                    }
                    // A badge shows its list's count and is hidden at zero; two in-progress orders
                    // show "2".
                    if (pendingOrders.size() > 0) {
                        dotIng.setVisibility(View.VISIBLE);
                        dotIng.setText(String.valueOf(pendingOrders.size()));
                    } else {
                        dotIng.setVisibility(View.GONE);
                    }
                    if (commentOrders.size() > 0) {
                        dotComment.setVisibility(View.VISIBLE);
                        dotComment.setText(String.valueOf(commentOrders.size()));
                    } else {
                        dotComment.setVisibility(View.GONE);
                    }
                    // Called last so the shown list and the empty view match the new split for the
                    // current tab.
                    updateList(selectedTab);
                    break;
                // The status lists, badges and adapter stay as they were. The empty view is judged
                // from allOrders whichever tab is selected.
                case 10:
                    refreshLayout.finishRefresh();
                    if (allOrders != null && allOrders.size() > 0) {
                        noDataView.setVisibility(View.GONE);
                    } else {
                        noDataView.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Posts the current user's id to MY_ORDER. The key and the value are form-encoded by
     * FormBody.Builder.add. The callback only fills allOrders and sends a message, and
     * all view work happens in the handler.
     */
    public final void loadOrders() {
        OkHttpClient client = new OkHttpClient();
        ArrayList<String> k = new ArrayList<>();
        ArrayList<String> v = new ArrayList<>();
        FormBody body = new FormBody.Builder().add("user_id", activity.userBean.getId()).build();
        Call call = HttpRequestHelper.newPostCall(new Request.Builder(), ApiConfig.MY_ORDER, body, client);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Whatever the factory puts in the message, what is then set to 10 so the handler
                // treats it like any other failed load.
                Message msg = ErrorMessageFactory.errorMessage("<<<<e=", e, "TAG");
                msg.what = 10;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message msg = new Message();
                // A response where isSuccessful() is false is treated as a failure without reading the body.
                if (response.isSuccessful()) {
                    // OkHttp's body string() reads the whole body into memory and may be called
                    // only once per response.
                    String responseString = response.body().string();
                    LogHelper.logError("OrderFragment --net_myOrder <<<<d=", responseString, "TAG");
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        // getString throws JSONException when "code" is missing, which reaches the
                        // catch and sends 10. Numbers are turned into strings, so both {"code":1}
                        // and {"code":"1"} pass the check below.
                        String code = jsonObject.getString("code");
                        if (TextUtils.equals(code, "1")) {
                            // The orders are parsed into a new list that becomes allOrders only once
                            // complete. The adapter only sees it once updateList assigns it to
                            // adapter.orders.
                            List<OrderBean> orders = new ArrayList<>();
                            JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                            // A missing "data" object or "list" array sends 10 and keeps the
                            // previous orders. An empty "list":[] instead sends 1 with an empty
                            // allOrders, which hides both badges and shows the empty view.
                            JSONArray jsonArray = jsonObject1 == null ? null : jsonObject1.optJSONArray("list");
                            if (jsonArray != null) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                                    OrderBean orderBean = new OrderBean();
                                    // The order fields use getString, so one missing key in any
                                    // order throws JSONException and the whole reply goes to the
                                    // catch. Because the assignment comes after the loop,
                                    // allOrders then still holds the previous list.
                                    orderBean.setId(jsonObject2.getString("id"));
                                    orderBean.setCode(jsonObject2.getString("code"));
                                    orderBean.setTask_id(jsonObject2.getString("task_id"));
                                    orderBean.setUser_id(jsonObject2.getString("user_id"));
                                    orderBean.setUsername(jsonObject2.getString("username"));
                                    orderBean.setMobile(jsonObject2.getString("mobile"));
                                    orderBean.setPay_type(jsonObject2.getString("pay_type"));
                                    orderBean.setFee(jsonObject2.getString("fee"));
                                    orderBean.setScore(jsonObject2.getString("score"));
                                    orderBean.setPay_num(jsonObject2.getString("pay_num"));
                                    orderBean.setFee_total(jsonObject2.getString("fee_total"));
                                    orderBean.setWxpay_transaction_id(jsonObject2.getString("wxpay_transaction_id"));
                                    orderBean.setAlipay_transaction_id(jsonObject2.getString("alipay_transaction_id"));
                                    orderBean.setStatus(jsonObject2.getString("status"));
                                    orderBean.setTrade_status(jsonObject2.getString("trade_status"));
                                    orderBean.setNote(jsonObject2.getString("note"));
                                    orderBean.setPay_time(jsonObject2.getString("pay_time"));
                                    orderBean.setCreate_time(jsonObject2.getString("create_time"));
                                    orderBean.setIs_lock(jsonObject2.getString("is_lock"));
                                    orderBean.setIs_delete(jsonObject2.getString("is_delete"));
                                    orderBean.setChengjieren(jsonObject2.getString("chengjieren"));
                                    orderBean.setIs_comment(jsonObject2.getString("is_comment"));
                                    // kid_name
                                    JSONArray kidNameArray = jsonObject2.optJSONArray("kid_name");
                                    if (kidNameArray != null) {
                                        String[] kidNames = new String[kidNameArray.length()];
                                        for (int j = 0; j < kidNameArray.length(); j++) {
                                            kidNames[j] = kidNameArray.getString(j);
                                            Log.e("TAG", "onResponse: kidName= " + kidNames[j]);
                                        }
                                        orderBean.setKid_name(kidNames);
                                    }
                                    // Task fields use optString, so a missing key becomes an empty
                                    // string instead of failing the order. Every order built here
                                    // gets a Task, left empty when the reply has no task object.
                                    JSONObject jsonObject3 = jsonObject2.optJSONObject("task");
                                    Task task = new Task();
                                    if (jsonObject3 != null) {
                                        task.setId(jsonObject3.optString("id"));
                                        task.setUser_id(jsonObject3.optString("user_id"));
                                        task.setNeed_type(jsonObject3.optString("need_type"));
                                        task.setSend_type(jsonObject3.optString("send_type"));
                                        task.setType(jsonObject3.optString("type"));
                                        task.setLabeldata(jsonObject3.optString("labeldata"));
                                        task.setTitle(jsonObject3.optString("title"));
                                        task.setNotes(jsonObject3.optString("notes"));
                                        task.setImages(jsonObject3.optString("images"));
                                        task.setCity(jsonObject3.optString("city"));
                                        task.setLon(jsonObject3.optString("lon"));
                                        task.setLat(jsonObject3.optString("lat"));
                                        task.setJson(jsonObject3.optString("json"));
                                        task.setStatus(jsonObject3.optString("status"));
                                        task.setChildren(jsonObject3.optString("children"));
                                        task.setJichu_free_detail(jsonObject3.optString("jichu_free_detail"));
                                        task.setXuanjia_free_detail(jsonObject3.optString("xuanjia_free_detail"));
                                        task.setPrice(jsonObject3.optString("price"));
                                        task.setWorkrange(jsonObject3.optString("workrange"));
                                        task.setStarttime(jsonObject3.optString("starttime"));
                                        task.setBacktime(jsonObject3.optString("backtime"));
                                        task.setCreatetime(jsonObject3.optString("createtime"));
                                        task.setUpdatetime(jsonObject3.optString("updatetime"));
                                        task.setDeletetime(jsonObject3.optString("deletetime"));
                                        task.setStatus(jsonObject3.optString("status"));
                                        task.setState(jsonObject3.optString("state"));
                                        task.setUsername(jsonObject3.optString("username"));
                                    }
                                    orderBean.setTask(task);
                                    orders.add(orderBean);
                                }
                                allOrders = orders;
                                // Sent only after the assignment above, so the handler reads the
                                // new list.
                                msg.what = 1;
                                handler.sendMessage(msg);
                            } else {
                                msg.what = 10;
                                handler.sendMessage(msg);
                            }

                        } else {
                            msg.what = 10;
                            // Non-"1" codes carry the raw reply in obj. The handler's case 10 only
                            // stops the refresh and resets the empty view.
                            msg.obj = responseString;
                            handler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        // A malformed reply ends the load the same way as a network failure.
                        e.printStackTrace();
                        msg.what = 10;
                        handler.sendMessage(msg);
                    }
                } else {
                    msg.what = 10;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 初始化 Handler
        handler = new OrderHandler();
        View root = inflater.inflate(R.layout.fragment_order, container, false);
        // All four lists must exist before the adapter is built and before any handler message,
        // since case 1 clears the three status lists without a null check.
        allOrders = new ArrayList<>();
        pendingOrders = new ArrayList<>();
        commentOrders = new ArrayList<>();
        doneOrders = new ArrayList<>();
        // The cast throws ClassCastException if the host activity is not a MainActivity.
        // activity.userBean is read by loadOrders and updateList.
        activity = (MainActivity) getActivity();
        rlTitle1 = root.findViewById(R.id.rl_title1);
        rlTitle2 = root.findViewById(R.id.rl_title2);
        rlTitle3 = root.findViewById(R.id.rl_title3);
        rlTitle4 = root.findViewById(R.id.rl_title4);

        indicator1 = root.findViewById(R.id.view1);
        indicator2 = root.findViewById(R.id.view2);
        indicator3 = root.findViewById(R.id.view3);
        indicator4 = root.findViewById(R.id.view4);

        tvTitle1 = root.findViewById(R.id.tv_title1);
        tvTitle2 = root.findViewById(R.id.tv_title2);
        tvTitle3 = root.findViewById(R.id.tv_title3);
        tvTitle4 = root.findViewById(R.id.tv_title4);

        //下拉刷新
        refreshLayout = root.findViewById(R.id.refresh);
        dotIng = root.findViewById(R.id.tv_dot_ing);
        dotComment = root.findViewById(R.id.tv_dot_pingjia);
        noDataView = root.findViewById(R.id.tv_no_data);

        recyclerView = root.findViewById(R.id.recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        // 设置 Adapter
        adapter = new OrderAdapter(activity.userBean, allOrders, activity);
        recyclerView.setAdapter(adapter);

        rlTitle1.setOnClickListener(this);
        rlTitle2.setOnClickListener(this);
        rlTitle3.setOnClickListener(this);
        rlTitle4.setOnClickListener(this);
        // The refresh listener is attached before refreshLayout.autoRefresh() is called.
        refreshLayout.setOnRefreshListener(new ListRefreshListener(this));
        // onHiddenChanged is not called when the fragment is first shown, so loading at creation
        // depends on this refresh and the listener set above.
        refreshLayout.autoRefresh();
        return root;
    }

    @Override
    public void onClick(View view) {
        // In each case the chosen tab's indicator becomes VISIBLE and the others INVISIBLE, which
        // keeps their layout space. Its title gets color_333333 and the others color_999999.
        switch (view.getId()) {
            case R.id.rl_title1: //全部
                // The tab number is stored before the fast-click check. A click rejected by
                // ClickGuard.isFastClick returns here without touching indicators, colors or the
                // list.
                selectedTab = 1;
                // 防抖
                if (ClickGuard.isFastClick()) return;
                indicator1.setVisibility(View.VISIBLE);
                indicator2.setVisibility(View.INVISIBLE);
                indicator3.setVisibility(View.INVISIBLE);
                indicator4.setVisibility(View.INVISIBLE);

                tvTitle1.setTextColor(getResources().getColor(R.color.color_333333));
                tvTitle2.setTextColor(getResources().getColor(R.color.color_999999));
                tvTitle3.setTextColor(getResources().getColor(R.color.color_999999));
                tvTitle4.setTextColor(getResources().getColor(R.color.color_999999));
                break;
            case R.id.rl_title2:  //进行中
                selectedTab = 2;
                // 防抖
                if (ClickGuard.isFastClick()) return;
                indicator1.setVisibility(View.INVISIBLE);
                indicator2.setVisibility(View.VISIBLE);
                indicator3.setVisibility(View.INVISIBLE);
                indicator4.setVisibility(View.INVISIBLE);

                tvTitle1.setTextColor(getResources().getColor(R.color.color_999999));
                tvTitle2.setTextColor(getResources().getColor(R.color.color_333333));
                tvTitle3.setTextColor(getResources().getColor(R.color.color_999999));
                tvTitle4.setTextColor(getResources().getColor(R.color.color_999999));
                break;

            case R.id.rl_title3: //待评价
                selectedTab = 3;
                // 防抖
                if (ClickGuard.isFastClick()) return;
                indicator1.setVisibility(View.INVISIBLE);
                indicator2.setVisibility(View.INVISIBLE);
                indicator3.setVisibility(View.VISIBLE);
                indicator4.setVisibility(View.INVISIBLE);

                tvTitle1.setTextColor(getResources().getColor(R.color.color_999999));
                tvTitle2.setTextColor(getResources().getColor(R.color.color_999999));
                tvTitle3.setTextColor(getResources().getColor(R.color.color_333333));
                tvTitle4.setTextColor(getResources().getColor(R.color.color_999999));
                break;
            case R.id.rl_title4:  //已完成
                selectedTab = 4;
                // 防抖
                if (ClickGuard.isFastClick()) return;
                indicator1.setVisibility(View.INVISIBLE);
                indicator2.setVisibility(View.INVISIBLE);
                indicator3.setVisibility(View.INVISIBLE);
                indicator4.setVisibility(View.VISIBLE);

                tvTitle1.setTextColor(getResources().getColor(R.color.color_999999));
                tvTitle2.setTextColor(getResources().getColor(R.color.color_999999));
                tvTitle3.setTextColor(getResources().getColor(R.color.color_999999));
                tvTitle4.setTextColor(getResources().getColor(R.color.color_333333));
                break;
            default:
                // Clicks from any other view return here, so updateList is not called for them.
                return;
        }
        // Only switches which already loaded list the adapter shows; no request is sent.
        updateList(selectedTab);
    }

    /**
     * Binds the adapter to the list for the given tab and shows the empty view when that list is
     * null or empty. Example: tab 3 with two orders awaiting review binds commentOrders and hides
     * the empty view.
     */
    public final void updateList(int tab) {
        // Re-read from the activity on every call, so the adapter uses the activity's current user
        // object.
        adapter.user = activity.userBean;
        // Tabs outside 1 to 4 match no case and change nothing except adapter.user.
        switch (tab) {
            case 1:
                //全部
                if (allOrders != null && allOrders.size() > 0) {
                    noDataView.setVisibility(View.GONE);
                } else {
                    noDataView.setVisibility(View.VISIBLE);
                }
                adapter.orders = allOrders;
                // notifyDataSetChanged is needed because the adapter's list reference changed, and
                // no item-level change is reported. The same call follows each case below.
                adapter.notifyDataSetChanged();
                break;
            case 2:
                //进行中
                if (pendingOrders != null && pendingOrders.size() > 0) {
                    noDataView.setVisibility(View.GONE);
                } else {
                    noDataView.setVisibility(View.VISIBLE);
                }
                adapter.orders = pendingOrders;
                adapter.notifyDataSetChanged();
                break;
            case 3:
                //待评价
                if (commentOrders != null && commentOrders.size() > 0) {
                    noDataView.setVisibility(View.GONE);
                } else {
                    noDataView.setVisibility(View.VISIBLE);
                }
                adapter.orders = commentOrders;
                adapter.notifyDataSetChanged();
                break;
            case 4:
                //已完成
                if (doneOrders != null && doneOrders.size() > 0) {
                    noDataView.setVisibility(View.GONE);
                } else {
                    noDataView.setVisibility(View.VISIBLE);
                }
                adapter.orders = doneOrders;
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads each time the fragment is shown again after being hidden. Hiding it sends no
        // request.
        if (!hidden) {
            loadOrders();
        }
    }
}
