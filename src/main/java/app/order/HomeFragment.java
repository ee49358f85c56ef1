/*
 * Home screen that shows two lists for the logged-in user: parent requests and caretakers taking
 * orders. Each list is fetched by a POST carrying the user id. The OkHttp callbacks parse the JSON
 * on a background thread into a fresh list held in needs or receives. They then post a code to
 * HomeHandler: 1 for requests, 2 for takers, 10 for any failure. On the main thread the handler
 * sets the shared empty view, stops the pull-to-refresh spinner and binds a new adapter. Loads
 * happen only while the user's is_auth is "1"; otherwise the empty view asks for real-name
 * verification.
 */
package app.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.norvalor.tg.R;
import com.norvalor.tg.activity.MainActivity;
import com.norvalor.tg.bean.KidBean;
import com.norvalor.tg.bean.MyEventHome;
import com.norvalor.tg.bean.NeedListBean;
import com.norvalor.tg.bean.ReceiveBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.adapter.NeedListAdapter;
import app.adapter.ReceiveAdapter;
import app.config.ApiConfig;
import app.ui.action.ErrorMessageFactory;
import app.ui.action.HttpRequestHelper;
import app.ui.action.LogHelper;

/**
 * 功能：首页
 */
public class HomeFragment extends BaseFragment {

    /**
     * Host activity, cast in onCreateView. Its userBean supplies the user id for each request,
     * plus the is_auth, is_center, is_city and tycenter values that decide what is shown.
     */
    public MainActivity activity;
    /**
     * Created in onCreateView on the main thread, so messages posted from the OkHttp callback
     * threads are handled on the main thread, where views may be touched.
     */
    public HomeHandler handler;

    /**
     * The view tags of the two tab containers are read as "select" to decide which list to reload.
     * Each must carry a non-null tag before onHiddenChanged or onMessageEvent run.
     */
    public LinearLayout leftTab;      //标题
    public LinearLayout rightTab;     //标题
    public TextView leftLabel;             //标题字体
    public TextView rightLabel;            //标题字体

    // 家长发布
    public RecyclerView needRecycler;
    // 托管承接人
    public RecyclerView receiveRecycler;
    /**
     * Filled on an OkHttp background thread and read by HomeHandler on the main thread. Null until
     * the first successful response, and replaced rather than cleared on each later one.
     */
    public List<NeedListBean> needs;
    public List<ReceiveBean> receives;
    /**
     * Recreated by HomeHandler after each successful load instead of being notified of changes.
     */
    public NeedListAdapter needAdapter;
    public ReceiveAdapter receiveAdapter;

    public ImageView qrCodeImage;
    public SmartRefreshLayout refreshLayout;
    /**
     * Shared by both lists, so it reports an empty result or the verification prompt for whichever
     * list was handled last.
     */
    public TextView emptyView;     //暂无数据
    /**
     * Set from userBean's tycenter by the same rules in onCreateView and onHiddenChanged.
     */
    public TextView centerView;            //所属中心

    /**
     * 加载“家长发布”列表
     */
    public final void loadNeeds() {
        // A new client for each call. The request body has the single form field user_id, taken
        // from the activity's userBean.
        OkHttpClient client = new OkHttpClient();
        List<String> names = new ArrayList<>();
        List<String> values = new ArrayList<>();
        String id = activity.userBean.getId();
        FormBody.Builder encoder = new FormBody.Builder();
        encoder.add("user_id", id);
        FormBody formBody = encoder.build();
        Log.e("TAG", "查看请求参数net_need user_id = " + activity.userBean.getId());
        // The call is built through HttpRequestHelper against ApiConfig.needListUrl and enqueued,
        // so this method returns at once and the result only reaches the views through the
        // handler.
        Call call = HttpRequestHelper.newPostCall(new Request.Builder(), ApiConfig.needListUrl, formBody, client);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failure: the helper's message gets what 10, so the handler only ends the
                // refresh and the list on screen stays as it was.
                Message msg = ErrorMessageFactory.errorMessage("<<<<e=", e, "TAG");
                msg.what = 10;
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message msg = new Message();
                // A non-success HTTP status skips parsing and reports 10.
                if (response.isSuccessful()) {
                    // string() reads and consumes the whole body, so it is read once here and the
                    // same text serves both the log and the parser.
                    String body = response.body().string();
                    LogHelper.logError("家长需求列表<<<<d=", body, "TAG");
                    // A new list each time: the adapter on screen keeps the old one until the handler swaps it.
                    needs = new ArrayList<>();
                    try {
                        JSONObject jsonObjectResult = new JSONObject(body);
                        // getString, getJSONObject and getJSONArray throw JSONException when code,
                        // data or list is missing, which lands in the catch and reports 10. Item
                        // fields use optString and come out as empty strings when absent.
                        String code = jsonObjectResult.getString("code");
                        // Only a code of "1" counts as success. For example,
                        // {"code":"1","data":{"list":[a,b]}} gives needs.size() 2 and what 1.
                        // {"code":"0"} leaves needs empty and sends 10, so the handler keeps
                        // showing the previous adapter.
                        if ("1".equals(code)) {
                            JSONObject data = jsonObjectResult.getJSONObject("data");
                            JSONArray array = data.getJSONArray("list");
                            for (int i = 0; i < array.length(); i++) {
                                // Fresh per item, so each NeedListBean owns its own childrenlist.
                                ArrayList<KidBean> kidBeans = new ArrayList<>();
                                ArrayList<KidBean.NeedlistBean> needlistBeans = new ArrayList<>();
                                ArrayList<KidBean.RemindlistBean> remindlistBeans = new ArrayList<>();
                                NeedListBean needListBean = new NeedListBean();
                                JSONObject jsonObject1 = array.optJSONObject(i);
                                needListBean.setId(jsonObject1.optString("id"));
                                needListBean.setUser_id(jsonObject1.optString("user_id"));
                                needListBean.setNeed_type(jsonObject1.optString("need_type"));
                                needListBean.setSend_type(jsonObject1.optString("send_type"));
                                needListBean.setType(jsonObject1.optString("type"));
                                needListBean.setLabeldata(jsonObject1.optString("labeldata"));
                                needListBean.setTitle(jsonObject1.optString("title"));
                                needListBean.setNotes(jsonObject1.optString("notes"));
                                needListBean.setImages(jsonObject1.optString("images"));
                                needListBean.setCity(jsonObject1.optString("city"));
                                needListBean.setLon(jsonObject1.optString("lon"));
                                needListBean.setLat(jsonObject1.optString("lat"));
                                needListBean.setChildren(jsonObject1.optString("children"));
                                needListBean.setPrice(jsonObject1.optString("price"));
                                needListBean.setWorkrange(jsonObject1.optString("workrange"));
                                needListBean.setStarttime(jsonObject1.optString("starttime"));
                                needListBean.setBacktime(jsonObject1.optString("backtime"));
                                needListBean.setCreatetime(jsonObject1.optString("createtime"));
                                needListBean.setUpdatetime(jsonObject1.optString("updatetime"));
                                needListBean.setDeletetime(jsonObject1.optString("deletetime"));
                                needListBean.setStatus(jsonObject1.optString("status"));
                                needListBean.setState(jsonObject1.optString("state"));
                                needListBean.setUsername(jsonObject1.optString("username"));
                                needListBean.setScore(jsonObject1.optString("score"));
                                needListBean.setJuli(jsonObject1.optString("juli"));
                                needListBean.setMobile(jsonObject1.optString("mobile"));
                                needListBean.setUserlon(jsonObject1.optString("userlon"));
                                needListBean.setUserlat(jsonObject1.optString("userlat"));
                                needListBean.setParent_lon(jsonObject1.optString("parent_lon"));
                                needListBean.setParent_lat(jsonObject1.optString("parent_lat"));
                                needListBean.setAddress(jsonObject1.optString("address"));
                                // The json and fee_json fields are kept as raw strings, unparsed,
                                // in XqJson and FreeJson.
                                needListBean.setXqJson(jsonObject1.optString("json"));
                                needListBean.setFreeJson(jsonObject1.optString("fee_json"));
                                // childrenlist is optional: when it is absent, optJSONArray gives
                                // null, the loop condition stops at once and the item gets an
                                // empty kid list.
                                JSONArray kid_array = jsonObject1.optJSONArray("childrenlist");
                                for (int j = 0; kid_array != null && j < kid_array.length(); j++) {
                                    KidBean kidBean = new KidBean();
                                    JSONObject jsonObject2 = kid_array.optJSONObject(j);
                                    kidBean.setId(jsonObject2.optString("id"));
                                    kidBean.setUser_id(jsonObject2.optString("user_id"));
                                    kidBean.setKid_name(jsonObject2.optString("kid_name"));
                                    kidBean.setSchool_name(jsonObject2.optString("school_name"));
                                    kidBean.setKid_school(jsonObject2.optString("kid_school"));
                                    kidBean.setPhone(jsonObject2.optString("phone"));
                                    kidBean.setKid_class(jsonObject2.optString("kid_class"));
                                    kidBean.setKid_age(jsonObject2.optString("kid_age"));
                                    kidBean.setKid_sex(jsonObject2.optString("kid_sex"));
                                    kidBean.setBirthday(jsonObject2.optString("birthday"));
                                    kidBean.setAttend_school(jsonObject2.optString("attend_schoo"));
                                    kidBean.setLeave_school(jsonObject2.optString("Leave_school"));
                                    kidBean.setCreatetime(jsonObject2.optString("createtime"));
                                    kidBean.setUpdatetime(jsonObject2.optString("updatetime"));
                                    kidBeans.add(kidBean);
                                }
                                // Set even when empty, so every parsed item carries a non-null kid
                                // list.
                                needListBean.setChildrenlist(kidBeans);
                                needs.add(needListBean);
                            }
                            Log.e("TAG", "code= " + code + "needList.size= " + needs.size());
                            msg.what = 1;
                        } else {
                            msg.what = 10;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("TAG", "onResponse: " + e);
                        msg.what = 10;
                    }
                } else {
                    msg.what = 10;
                }
                // Each branch above sets what, and this one message carries the outcome to the
                // handler.
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 加载“托管承接”列表
     */
    public final void loadReceives() {
        // Builds the request inline rather than through HttpRequestHelper: a POST of user_id to
        // ApiConfig.receiveListUrl, enqueued on a new client.
        OkHttpClient client = new OkHttpClient();
        List<String> names = new ArrayList<>();
        List<String> values = new ArrayList<>();
        String id = activity.userBean.getId();
        FormBody.Builder encoder = new FormBody.Builder();
        encoder.add("user_id", id);
        FormBody formBody = encoder.build();
        Request.Builder httpRequestBuilder = new Request.Builder();
        httpRequestBuilder.url(ApiConfig.receiveListUrl);
        httpRequestBuilder.post(formBody);
        Request request = httpRequestBuilder.build();
        Log.e("TAG", "url: " + request.url());
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Unlike loadNeeds, the body is read before the success check, so it is consumed
                // even for an error status.
                String body = response.body().string();
                // 响应中含有密码、盐和令牌，只记录长度
                Log.e("TAG", "承接人列表onResponse: d.length= " + body.length());
                Message msg = new Message();
                if (response.isSuccessful()) {
                    // Same rules as loadNeeds. A missing code, data or list throws into the catch
                    // and reports 10. A code other than "1" reports 10 with receives left empty.
                    // Each item field falls back to an empty string when absent.
                    receives = new ArrayList<>();
                    try {
                        JSONObject json = new JSONObject(body);
                        String code = json.getString("code");
                        if ("1".equals(code)) {
                            JSONObject data = json.getJSONObject("data");
                            JSONArray array = data.getJSONArray("list");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.optJSONObject(i);
                                ReceiveBean bean = new ReceiveBean();
                                bean.setId(object.optString("id"));
                                bean.setGroup_id(object.optString("group_id"));
                                bean.setUsername(object.optString("username"));
                                bean.setNickname(object.optString("nickname"));
                                bean.setPassword(object.optString("password"));
                                bean.setSalt(object.optString("salt"));
                                bean.setEmail(object.optString("email"));
                                bean.setMobile(object.optString("mobile"));
                                bean.setAvatar(object.optString("avatar"));
                                bean.setLevel(object.optString("level"));
                                bean.setBio(object.optString("bio"));
                                bean.setSuccessions(object.optString("successions"));
                                bean.setMaxsuccessions(object.optString("maxsuccessions"));
                                bean.setLoginfailure(object.optString("loginfailure"));
                                bean.setGender(object.optString("gender"));
                                bean.setBirthday(object.optString("birthday"));
                                bean.setMoney(object.optString("money"));
                                bean.setScore(object.optString("score"));
                                bean.setPrevtime(object.optString("prevtime"));
                                bean.setLogintime(object.optString("logintime"));
                                bean.setLoginip(object.optString("loginip"));
                                bean.setJoinip(object.optString("joinip"));
                                bean.setJointime(object.optString("jointime"));
                                bean.setCreatetime(object.optString("createtime"));
                                bean.setUpdatetime(object.optString("updatetime"));
                                bean.setToken(object.optString("token"));
                                bean.setStatus(object.optString("status"));
                                bean.setVerification(object.optString("verification"));
                                bean.setIs_trust(object.optString("is_trust"));
                                bean.setAge(object.optString("age"));
                                bean.setLon(object.optString("lon"));
                                bean.setLat(object.optString("lat"));
                                bean.setIdcard(object.optString("idcard"));
                                bean.setProvince(object.optString("province"));
                                bean.setCity(object.optString("city"));
                                bean.setArea(object.optString("area"));
                                bean.setBank_no(object.optString("bank_no"));
                                bean.setIs_vip(object.optString("is_vip"));
                                bean.setIs_auth(object.optString("is_auth"));
                                bean.setIs_receive(object.optString("is_receive"));
                                bean.setReceive_status(object.optString("receive_status"));
                                bean.setReal_name(object.optString("real_name"));
                                bean.setReal_phone(object.optString("real_phone"));
                                bean.setIdcard_front(object.optString("idcard_front"));
                                bean.setIdcard_back(object.optString("idcard_back"));
                                bean.setInvite(object.optString("invite"));
                                bean.setAddress(object.optString("address"));
                                bean.setReceive_now(object.optString("receive_now"));
                                bean.setHas_pay_pwd(object.optString("has_pay_pwd"));
                                bean.setJuli(object.optString("juli"));
                                bean.setUserlon(object.optString("userlon"));
                                bean.setUserlat(object.optString("userlat"));
                                receives.add(bean);
                            }
                            Log.e("TAG", "code= " + code);
                            // what 2 tells the handler to bind the takers list to receiveRecycler
                            // rather than the requests list.
                            msg.what = 2;
                        } else {
                            msg.what = 10;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("TAG", "onResponse: " + e);
                        msg.what = 10;
                    }
                } else {
                    msg.what = 10;
                }
                // The single message for this response, whichever branch set its code.
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Same failure path as loadNeeds: code 10 only ends the refresh.
                Message msg = ErrorMessageFactory.errorMessage("<<<<e=", e, "TAG");
                msg.what = 10;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Routes load outcomes to the views: 1 binds the requests list, 2 binds the takers list, 10
     * only stops the refresh spinner, and any other code is ignored.
     */
    public class HomeHandler extends Handler {
        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // is_auth is checked again when the message is handled. If it is not "1", the
                    // fetched list is not bound and the verification prompt is shown instead.
                    if (TextUtils.equals(activity.userBean.getIs_auth(), "1")) {
                        // needs is null before any successful load, and empty when the list holds
                        // no items. Both cases show the no-data text.
                        if (needs != null && needs.size() > 0) {
                            emptyView.setVisibility(View.GONE);
                        } else {
                            emptyView.setText("暂无订单数据~~~");
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        refreshLayout.finishRefresh();
                        Log.e("TAG", "handleMessage: 请求成功");
                        // A new adapter over the new list replaces the old one, which still refers
                        // to the previous list object.
                        needAdapter = new NeedListAdapter(needs, activity, activity.userBean);
                        needRecycler.setAdapter(needAdapter);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setText("请先通过实名认证，才能查看订单");
                    }
                    break;
                // Mirror of case 1 for the takers list and receiveRecycler.
                case 2:
                    if (TextUtils.equals(activity.userBean.getIs_auth(), "1")) {
                        if (receives != null && receives.size() > 0) {
                            emptyView.setVisibility(View.GONE);
                        } else {
                            emptyView.setText("暂无订单数据~~~");
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        refreshLayout.finishRefresh();
                        Log.e("TAG", "handleMessage: 承接人 请求成功");
                        receiveAdapter = new ReceiveAdapter(receives, activity, activity.userBean);
                        receiveRecycler.setAdapter(receiveAdapter);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setText("请先通过实名认证，才能查看订单");
                    }
                    break;
                // Failure from either load: the spinner stops, and the empty view and adapters
                // keep their previous state.
                case 10:
                    refreshLayout.finishRefresh();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Created before any load starts, on the main thread, so replies from the loads below post
        // back to this thread.
        handler = new HomeHandler();
        activity = (MainActivity) getActivity();
        // Paired with the unregister in onDestroy. From here on, MyEventHome posts trigger
        // reloads.
        EventBus.getDefault().register(this);//注册
        final View view = inflater.inflate(R.layout.fragment_home, container, false);
        leftTab = view.findViewById(R.id.ll_left);
        rightTab = view.findViewById(R.id.ll_right);
        leftLabel = view.findViewById(R.id.tv_left);
        rightLabel = view.findViewById(R.id.tv_right);
        ImageView ivBanner = view.findViewById(R.id.iv_banner);      //首页轮播
        ImageView ivBx = view.findViewById(R.id.iv_bx);              //首页保险
        qrCodeImage = view.findViewById(R.id.iv_2code);      //二维码入口
        //初始化刷新布局
        refreshLayout = view.findViewById(R.id.refresh);
        emptyView = view.findViewById(R.id.tv_no_data);
        centerView = view.findViewById(R.id.tv_tycenter);
        // Center label. A verified user sees tycenter, or a no-service-point notice when it is
        // empty or the literal text "null". An unverified user sees tycenter only when is_center
        // or is_city is "1"; otherwise the layout's own text stays.
        if (activity.userBean != null) {
            if (TextUtils.equals("1", activity.userBean.getIs_auth())) {
                if (TextUtils.isEmpty(activity.userBean.getTycenter()) || TextUtils.equals("null", activity.userBean.getTycenter()))
                    centerView.setText("附近暂未开通服务点");
                else centerView.setText(activity.userBean.getTycenter());
            } else {
                if (TextUtils.equals("1", activity.userBean.getIs_center())) {
                    centerView.setText(activity.userBean.getTycenter());
                }
                if (TextUtils.equals("1", activity.userBean.getIs_city())) {
                    centerView.setText(activity.userBean.getTycenter());
                }
            }
        }
        needRecycler = view.findViewById(R.id.recycleview_need);   //家长发布
        receiveRecycler = view.findViewById(R.id.recycleview_receiver);//托管承接
        // Both recyclers get a layout manager and an adapter over the lists held at this moment,
        // before any data arrives. HomeHandler later swaps in new adapters.
        needAdapter = new NeedListAdapter(needs, activity, activity.userBean);
        needRecycler.setLayoutManager(new LinearLayoutManager(activity));
        needRecycler.setAdapter(needAdapter);
        receiveAdapter = new ReceiveAdapter(receives, activity, activity.userBean);
        receiveRecycler.setLayoutManager(new LinearLayoutManager(activity));
        receiveRecycler.setAdapter(receiveAdapter);
        // The refresh, QR code and tab listeners each receive this fragment.
        refreshLayout.setOnRefreshListener(new HomeRefreshListener(this));
        //二维码入口
        qrCodeImage.setOnClickListener(new QrCodeClickListener(this));
        leftTab.setOnClickListener(new LeftTabClickListener(this));

        rightTab.setOnClickListener(new RightTabClickListener(this));
        // Only the requests list loads on creation. The takers list first loads when the fragment
        // is shown again, or when an event arrives with the right tab tagged "select".
        if (TextUtils.equals(activity.userBean.getIs_auth(), "1")) {
            loadNeeds();
        } else {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("请先通过实名认证，才能查看订单");
        }
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only logs the request and result codes; nothing is acted on here.
        Log.e("TAG", "HomeFragment -- onActivityResult: requestCode= " + requestCode + "--resultCode= " + resultCode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    // fragment 的显示 和 隐藏
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e("TAG", "onHiddenChanged  首页fragment显示");
        // On becoming visible, the list whose tab is tagged "select" is reloaded. If both tabs are
        // tagged, both lists load, and the reply handled later decides the empty view.
        if (!hidden) {
            if (TextUtils.equals(activity.userBean.getIs_auth(), "1")) {
                if (TextUtils.equals("select", leftTab.getTag().toString())) {
                    loadNeeds();
                }
                if (TextUtils.equals("select", rightTab.getTag().toString())) {
                    loadReceives();
                }
            } else {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText("请先通过实名认证，才能查看订单");
            }
            // Repeats the center-label rules from onCreateView, so a userBean changed while hidden
            // is reflected on return.
            if (activity.userBean != null) {
                if (TextUtils.equals("1", activity.userBean.getIs_auth())) {
                    if (TextUtils.isEmpty(activity.userBean.getTycenter()) || TextUtils.equals("null", activity.userBean.getTycenter()))
                        centerView.setText("附近暂未开通服务点");
                    else centerView.setText(activity.userBean.getTycenter());
                } else {
                    if (TextUtils.equals("1", activity.userBean.getIs_center())) {
                        centerView.setText(activity.userBean.getTycenter());
                    }
                    if (TextUtils.equals("1", activity.userBean.getIs_city())) {
                        centerView.setText(activity.userBean.getTycenter());
                    }
                }
            }
        }
    }

    // 监听Eventbus事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MyEventHome event) {
        // Delivered on the main thread. The event content is only logged, and reloads follow the
        // same tab-tag rule as onHiddenChanged.
        Log.e("TAG", "首页事件传递onMessageEvent: event= " + event);
        if (TextUtils.equals(activity.userBean.getIs_auth(), "1")) {
            if (TextUtils.equals("select", leftTab.getTag().toString())) {
                loadNeeds();
            }
            if (TextUtils.equals("select", rightTab.getTag().toString())) {
                loadReceives();
            }
        } else {
            // An unverified user gets no load, so the refresh spinner, if running, is closed after
            // a 300 ms delay.
            refreshLayout.finishRefresh(300);
        }
    }

}
