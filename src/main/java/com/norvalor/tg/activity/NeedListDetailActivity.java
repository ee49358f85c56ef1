/*
 * Shows one childcare task received through the intent and lets a user other than its owner turn
 * it into an order. onCreate reads the task and current-user beans from the intent extras.
 * populateViews then binds every view, fills two RecyclerViews from the task's two JSON strings
 * through parseNeedJson and parseFreeJson, and writes the remaining task and child details into
 * text views. The action button opens a confirmation dialog whose confirm action posts user_id,
 * task_id and fee_total to ApiConfig.createOrderUrl as an enqueued OkHttp call handled by
 * NeedListDetailCallback. MessageHandler runs on the main thread, closes the loading dialog and
 * reacts to message codes 1 and 10.
 */
package com.norvalor.tg.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.action.FinishActivityListener;
import app.ui.action.DialogHelper;
import app.ui.action.HttpRequestHelper;
import app.ui.action.NeedOrFreeBeanFactory;
import app.adapter.NeedDetailAdapter;
import app.util.ClickGuard;
import app.config.ApiConfig;
import app.dialog.LoadingDialog;
import app.dialog.MessageDialog;
import app.rider.DistanceCalculator;
import app.rider.ToastUtil;

import com.norvalor.tg.R;
import com.norvalor.tg.bean.KidBean;
import com.norvalor.tg.bean.NeedListBean;
import com.norvalor.tg.bean.NeedOrFreeBean;
import com.norvalor.tg.bean.UserBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Every view field below is public and stays null until populateViews has looked it up, which
 * happens once, from onCreate.
 */
public class NeedListDetailActivity extends BaseActivity {
    /**
     * Task being shown, read from the "needListBean" extra; when that extra is absent it is null
     * and populateViews stops right after binding the views.
     */
    public NeedListBean needListBean;
    public TextView userNameView, timeView;
    public TextView mark1View, mark2View, mark3View, mark4View, jieSongView, tuoGuanView;
    public TextView distanceView;
    public TextView kidNameView, priceView;
    public TextView kidSexView, kidAgeView, kidSchoolView, kidClassView;
    public TextView taskAddressView;
    public TextView notesView;
    public TextView actionButton;
    public RecyclerView needListView, freeListView;

    /**
     * Each adapter is created only when its JSON string is non-empty, so either one can stay null
     * and its RecyclerView then has no adapter.
     */
    public NeedDetailAdapter needAdapter, freeAdapter;
    /**
     * Rows for the two lists, in the fixed key order coded in the parse methods rather than the
     * order of the JSON; both are replaced by new lists on every populateViews call.
     */
    public List<NeedOrFreeBean> needList, freeList;
    /**
     * Created in onCreate, so its Handler() constructor binds it to the main thread's Looper and
     * handleMessage can touch views.
     */
    public MessageHandler handler;
    /**
     * Created lazily on the first confirmed order and reused for later ones; handleMessage
     * dismisses it whenever it is showing.
     */
    public LoadingDialog loadingDialog;
    /**
     * Current user from the "userBean" extra; its id is compared with the task owner's id and is
     * sent as user_id when an order is created.
     */
    public UserBean userBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before populateViews, because that method finds every view by id
        // inside it.
        setContentView(R.layout.activity_need_detail);
        try {
            handler = new MessageHandler();
            Intent intent = getIntent();
            // The cast requires the extra to be a NeedListBean; a missing extra yields null, which
            // populateViews handles by returning early.
            needListBean = (NeedListBean) intent.getSerializableExtra("needListBean");
            userBean = (UserBean) intent.getSerializableExtra("userBean");
            populateViews();
        } catch (JSONException e) {
            // A malformed need or free JSON string ends populateViews at the throw, so only the
            // views filled before that point show data.
            e.printStackTrace();
        }

    }

    /**
     * Binds all views first, then returns if there is no task; otherwise it fills the lists, then
     * the header, labels, address, distance, child and price fields, and finally wires the action
     * button. It throws JSONException when either JSON string cannot be parsed as an object.
     */
    @SuppressLint("")
    public final void populateViews() throws JSONException {
        findViewById(R.id.iv_back).setOnClickListener(new FinishActivityListener(this));
        jieSongView = findViewById(R.id.jiesong);
        tuoGuanView = findViewById(R.id.tuoguan);
        userNameView = findViewById(R.id.tv_name);
        timeView = findViewById(R.id.tv_time);
        mark1View = findViewById(R.id.tv_mark_1);
        mark2View = findViewById(R.id.tv_mark_2);
        mark3View = findViewById(R.id.tv_mark_3);
        mark4View = findViewById(R.id.tv_mark_4);
        distanceView = findViewById(R.id.tv_address);
        kidNameView = findViewById(R.id.tv_name_r);
        kidSexView = findViewById(R.id.tv_sex_r);
        kidAgeView = findViewById(R.id.tv_age_r);
        kidSchoolView = findViewById(R.id.tv_school_r);
        taskAddressView = findViewById(R.id.tv_address_r);
        notesView = findViewById(R.id.tv_notes_r);
        kidClassView = findViewById(R.id.tv_class_r);
        priceView = findViewById(R.id.tv_price);
        freeListView = findViewById(R.id.recyclerView);
        needListView = findViewById(R.id.recyclerView_need);
        actionButton = findViewById(R.id.tv_btn);
        // Without a task the views keep their layout defaults and the action button gets no click
        // listener.
        if (needListBean == null) {
            return;
        }
        String needJson = needListBean.getXqJson();
        needList = new ArrayList<>();
        // An empty or null need JSON leaves needList empty and needListView without an adapter.
        if (!TextUtils.isEmpty(needJson)) {
            parseNeedJson(new JSONObject(needJson));
            needAdapter = new NeedDetailAdapter(needList, this);
            // Orientation 1 is LinearLayoutManager.VERTICAL, and false means items are not laid
            // out in reverse.
            needListView.setLayoutManager(new LinearLayoutManager(this, 1, false));
            needListView.setAdapter(needAdapter);
        }
        // Runs whether or not the need JSON was present; it builds freeList and sets up
        // freeListView on its own.
        parseFreeJson();

        userNameView.setText(needListBean.getUsername());
        String work_range = needListBean.getWorkrange();
        // Only the second and third dash-separated parts are shown, so a range with fewer than
        // three parts leaves the time view unchanged; for "A-B-C" the view shows B followed by C.
        String[] workStrings = work_range.split("-");
        if (workStrings.length > 2) {
            timeView.setText(workStrings[1] + "" + workStrings[2] + "");
        }

        // Only type "3" tasks derive a duration, and only when both start and back times are
        // non-empty.
        if (TextUtils.equals("3", needListBean.getNeed_type())) {
            String starttime = needListBean.getStarttime();
            String backtime = needListBean.getBacktime();
            if (!TextUtils.isEmpty(starttime) && !TextUtils.isEmpty(backtime)) {
                String[] startParts = starttime.split("-");
                String[] backParts = backtime.split("-");
                String timeStart = "";
                String timeEnd = "";
                if (startParts.length > 1) {
                    // The start clock time is the second dash-separated part of starttime, and the
                    // end clock time is the first part of backtime; with too few parts each stays
                    // empty and the calculation below is skipped.
                    timeStart = startParts[1];
                }
                if (backParts.length > 1) {
                    timeEnd = backParts[0];
                }

                int hourStart = 0;
                int minStart = 0;
                int hourEnd = 0;
                int minEnd = 0;
                if (!(TextUtils.isEmpty(timeStart) || TextUtils.isEmpty(timeEnd))) {
                    // Each side must split on ":" into at least two parts to be read; a side that
                    // does not split stays 0:00. Both parts must be integers, because
                    // Integer.parseInt throws NumberFormatException otherwise, and that is not a
                    // JSONException.
                    String[] hourMinStart = timeStart.split(":");
                    String[] hourMinEnd = timeEnd.split(":");
                    if (hourMinStart.length > 1) {
                        hourStart = Integer.parseInt(hourMinStart[0]);
                        minStart = Integer.parseInt(hourMinStart[1]);
                    }
                    if (hourMinEnd.length > 1) {
                        hourEnd = Integer.parseInt(hourMinEnd[0]);
                        minEnd = Integer.parseInt(hourMinEnd[1]);
                    }
                    // Whole hours are the difference of the hours, plus one when the minute
                    // difference is 30 or less. For example, 08:30 to 17:45 gives h = 9 and m =
                    // 15, so h becomes 10; 08:15 to 10:50 gives m = 35, so h stays 2.
                    int h = hourEnd - hourStart;
                    int m = minEnd - minStart;
                    if (m <= 30) {
                        h = h + 1;
                    }
                    Log.e("TAG", "jisuan_time: 计算后的时长= " + h);
                }
            }
        }

        // Type "1" shows only jieSongView and type "3" shows only tuoGuanView; any other value,
        // including null, hides both.
        if (TextUtils.equals("1", needListBean.getNeed_type())) {
            jieSongView.setVisibility(View.VISIBLE);
            tuoGuanView.setVisibility(View.GONE);
        } else if (TextUtils.equals("3", needListBean.getNeed_type())) {
            jieSongView.setVisibility(View.GONE);
            tuoGuanView.setVisibility(View.VISIBLE);
        } else {
            jieSongView.setVisibility(View.GONE);
            tuoGuanView.setVisibility(View.GONE);
        }
        //labeldata 针对标签
        String labeldata = needListBean.getLabeldata();
        if (!TextUtils.isEmpty(labeldata)) {
            // Each recognised label from "1" to "4" shows its own mark and hides the other three,
            // so the last recognised value wins: "2,4" leaves only mark 4 visible. Labels with no
            // recognised value leave the marks as laid out.
            String[] split = labeldata.split(",");
            for (int i = 0; i < split.length; i++) {
                if (TextUtils.equals("1", split[i])) {
                    mark1View.setVisibility(View.VISIBLE);
                    mark2View.setVisibility(View.GONE);
                    mark3View.setVisibility(View.GONE);
                    mark4View.setVisibility(View.GONE);
                }
                if (TextUtils.equals("2", split[i])) {
                    mark2View.setVisibility(View.VISIBLE);
                    mark1View.setVisibility(View.GONE);
                    mark3View.setVisibility(View.GONE);
                    mark4View.setVisibility(View.GONE);
                }
                if (TextUtils.equals("3", split[i])) {
                    mark3View.setVisibility(View.VISIBLE);
                    mark2View.setVisibility(View.GONE);
                    mark1View.setVisibility(View.GONE);
                    mark4View.setVisibility(View.GONE);
                }
                if (TextUtils.equals("4", split[i])) {
                    mark4View.setVisibility(View.VISIBLE);
                    mark2View.setVisibility(View.GONE);
                    mark1View.setVisibility(View.GONE);
                    mark3View.setVisibility(View.GONE);
                }

            }
        }

        taskAddressView.setText(needListBean.getAddress());

        // The distance between the task's coordinates and the user's coordinates is computed and
        // formatted by DistanceCalculator; this activity only shows the result.
        String distance = DistanceCalculator.getInstance().getDistance(needListBean.getLon(),
                needListBean.getLat(), needListBean.getUserlon(), needListBean.getUserlat());
        distanceView.setText("" + distance);
        //孩子
        List<KidBean> list = needListBean.getChildrenlist();
        // Only the first child of the task is shown; an empty list leaves the child fields as laid
        // out.
        if (list.size() > 0) {
            KidBean kidBean = list.get(0);
            kidNameView.setText(kidBean.getKid_name());
            // The sex text depends only on whether kid_sex equals "1".
            kidSexView.setText(TextUtils.equals(kidBean.getKid_sex(), "1") ? "" : "");
            kidAgeView.setText(kidBean.getKid_age() + "");
            kidSchoolView.setText(kidBean.getKid_school());
            kidClassView.setText(kidBean.getKid_class());
        }

        priceView.setText(needListBean.getPrice());
        notesView.setText(needListBean.getNotes());
        // The owner of a task cannot take it, so the button is hidden when the task's user_id
        // matches the current user's id; TextUtils.equals also treats two null ids as a match.
        if (TextUtils.equals(needListBean.getUser_id(), userBean.getId())) {
            actionButton.setVisibility(View.GONE);
        } else {
            actionButton.setVisibility(View.VISIBLE);
        }
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is ignored whenever ClickGuard.isFastClick() reports true.
                if (ClickGuard.isFastClick()) {
                    return;
                }
                // A missing user or user id stops here with a toast, before any dialog or request
                // is made.
                if (userBean == null || TextUtils.isEmpty(userBean.getId())) {
                    ToastUtil.show(NeedListDetailActivity.this, "");
                    return;
                }
                // Nothing is sent until the user confirms in this dialog; cancelling only
                // dismisses it.
                MessageDialog dialog = new MessageDialog(NeedListDetailActivity.this);
                dialog.title = "";
                dialog.message = "请仔细查看家长需求，确认后，弹框消失后将创建订单！";
                dialog.cancelText = "";
                dialog.cancelListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                };
                dialog.confirmText = "";

                dialog.confirmListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The fast-click check is repeated in the confirm action, so this click is
                        // guarded separately from the one that opened the dialog.
                        if (ClickGuard.isFastClick()) {
                            return;
                        }
                        dialog.dismiss();
                        // One loading dialog is kept per activity, so repeated orders reuse it
                        // instead of creating another.
                        if (loadingDialog == null) {
                            loadingDialog = new LoadingDialog(NeedListDetailActivity.this);
                        }
                        loadingDialog.message = "";
                        // The client for this request comes from DialogHelper, which is given the
                        // loading dialog.
                        OkHttpClient client = DialogHelper.showProgressAndNewClient(loadingDialog);
                        FormBody.Builder builder = new FormBody.Builder();
                        // The create-order form carries the current user id, the task id and the
                        // task price as fee_total, all taken as strings from the beans.
                        builder.add("user_id", userBean.getId());
                        builder.add("task_id", needListBean.getId());
                        builder.add("fee_total", needListBean.getPrice());
                        FormBody formBody = builder.build();
                        Log.e("TAG", "net_cread_order: user_id= " + userBean.getId()
                                + "task_id= " + needListBean.getId()
                                + "fee_total= " + needListBean.getPrice());
                        // enqueue returns at once and OkHttp runs the callback on a background
                        // thread; the callback is given this activity.
                        Call call = HttpRequestHelper.newPostCall(new Request.Builder(), ApiConfig.createOrderUrl, formBody, client);
                        NeedListDetailCallback mycallback = new NeedListDetailCallback(NeedListDetailActivity.this);
                        call.enqueue(mycallback);
                    }
                };
                dialog.show();
            }
        });
    }

    /**
     * Builds needList from the need JSON object. It first copies the object's key names into a
     * list and then checks a fixed series of keys in code order. For each key that is present with
     * a non-empty value, it asks NeedOrFreeBeanFactory for a bean for that key and stores the
     * value in it.
     */
    private void parseNeedJson(JSONObject jsonObject) throws JSONException {
        List<String> keyNames = new ArrayList<>();
        JSONArray jsonArray = jsonObject.names();
        // names() returns null for an object with no keys; the null check in the loop condition
        // leaves keyNames empty, so no row is added.
        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
            String errorCode = jsonArray.getString(i);
            keyNames.add(errorCode);
        }

        if (keyNames.contains("早上接走时间")) {
            // getString coerces non-string JSON values to text, so a numeric value is also shown;
            // a present key with an empty value is skipped.
            String beanName = jsonObject.getString("早上接走时间");
            if (!TextUtils.isEmpty(beanName)) {
                NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("早上接走时间");
                bean.setValue(jsonObject.getString("早上接走时间"));
                needList.add(bean);
            }

        }

        if (keyNames.contains("晚上接回时间")) {
            String beanName = jsonObject.getString("晚上接回时间");
            if (!TextUtils.isEmpty(beanName)) {
                NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("晚上接回时间");
                bean.setValue(jsonObject.getString("晚上接回时间"));
                needList.add(bean);
            }

        }

        if (keyNames.contains("晚上接回至托管员家看护")) {
            String beanName = jsonObject.getString("晚上接回至托管员家看护");
            if (!TextUtils.isEmpty(beanName)) {
                NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("晚上接回至托管员家看护");
                bean.setValue(jsonObject.getString("晚上接回至托管员家看护"));
                needList.add(bean);
            }

        }

        if (keyNames.contains("晚上托管提供晚餐")) {
            String beanName = jsonObject.getString("晚上托管提供晚餐");
            if (!TextUtils.isEmpty(beanName)) {
                NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("晚上托管提供晚餐");
                bean.setValue(jsonObject.getString("晚上托管提供晚餐"));
                needList.add(bean);
            }

        }

        if (keyNames.contains("晚上托管提供作业辅导")) {
            String beanName = jsonObject.getString("晚上托管提供作业辅导");
            if (!TextUtils.isEmpty(beanName)) {
                NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("晚上托管提供作业辅导");
                bean.setValue(jsonObject.getString("晚上托管提供作业辅导"));
                needList.add(bean);
            }

        }

        if (keyNames.contains("中午放学接回时间")) {
            String beanName = jsonObject.getString("中午放学接回时间");
            if (!TextUtils.isEmpty(beanName)) {
                NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("中午放学接回时间");
                bean.setValue(jsonObject.getString("中午放学接回时间"));
                needList.add(bean);
            }

        }

        if (keyNames.contains("中午放学接回至")) {
            String beanName = jsonObject.getString("中午放学接回至");
            if (!TextUtils.isEmpty(beanName)) {
                NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("中午放学接回至");
                bean.setValue(jsonObject.getString("中午放学接回至"));
                needList.add(bean);
            }

        }

        if (keyNames.contains("")) {
            String beanName = jsonObject.getString("");
            if (!TextUtils.isEmpty(beanName)) {
                NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("");
                bean.setValue(jsonObject.getString(""));
                needList.add(bean);
            }

        }

        if (keyNames.contains("下午上学接送")) {
            String beanName = jsonObject.getString("下午上学接送");
            if (!TextUtils.isEmpty(beanName)) {
                NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("下午上学接送");
                bean.setValue(jsonObject.getString("下午上学接送"));
                needList.add(bean);
            }

        }

        if (keyNames.contains("托管至自己家")) {
            String beanName = jsonObject.getString("托管至自己家");
            if (!TextUtils.isEmpty(beanName)) {
                NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("托管至自己家");
                bean.setValue(jsonObject.getString("托管至自己家"));
                needList.add(bean);
            }

        }

        if (keyNames.contains("托管至托管员家")) {
            String beanName = jsonObject.getString("托管至托管员家");
            if (!TextUtils.isEmpty(beanName)) {
                NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("托管至托管员家");
                bean.setValue(jsonObject.getString("托管至托管员家"));
                needList.add(bean);
            }

        }

        if (keyNames.contains("托管员上门接送")) {
            String beanName = jsonObject.getString("托管员上门接送");
            if (!TextUtils.isEmpty(beanName)) {
                NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("托管员上门接送");
                bean.setValue(jsonObject.getString("托管员上门接送"));
                needList.add(bean);
            }

        }

        if (keyNames.contains("开始托管时间")) {
            String beanName = jsonObject.getString("开始托管时间");
            if (!TextUtils.isEmpty(beanName)) {
                NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("开始托管时间");
                bean.setValue(jsonObject.getString("开始托管时间"));
                needList.add(bean);
            }

        }

        if (keyNames.contains("")) {
            String beanName = jsonObject.getString("");
            if (!TextUtils.isEmpty(beanName)) {
                NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("");
                bean.setValue(jsonObject.getString(""));
                needList.add(bean);
            }

        }

        if (keyNames.contains("")) {
            String beanName = jsonObject.getString("");
            if (!TextUtils.isEmpty(beanName)) {
                NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("");
                bean.setValue(jsonObject.getString(""));
                needList.add(bean);
            }

        }

        if (keyNames.contains("提供作业辅导")) {
            String beanName = jsonObject.getString("提供作业辅导");
            if (!TextUtils.isEmpty(beanName)) {
                NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("提供作业辅导");
                bean.setValue(jsonObject.getString("提供作业辅导"));
                needList.add(bean);
            }

        }


    }

    /**
     * Builds freeList from the task's free JSON in the same way parseNeedJson builds needList,
     * using its own fixed list of keys, and then attaches a vertical adapter to freeListView.
     */
    private void parseFreeJson() throws JSONException {
        String freeJson = needListBean.getFreeJson();
        Log.e("TAG", "parseFreeJson: " + freeJson);
        freeList = new ArrayList<>();
        // With an empty or null free JSON, freeList stays empty and freeListView gets no adapter.
        if (!TextUtils.isEmpty(freeJson)) {

            JSONObject jsonObject = new JSONObject(freeJson);
            List<String> keyNames = new ArrayList<>();
            JSONArray jsonArray = jsonObject.names();
            // Key names are collected first so that each check below is a list lookup; getString
            // alone would throw for a missing key.
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                String errorCode = jsonArray.getString(i);
                keyNames.add(errorCode);
            }
            if (keyNames.contains("")) {
                if (!TextUtils.isEmpty(jsonObject.getString(""))) {
                    NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("");
                    bean.setValue(jsonObject.getString(""));
                    freeList.add(bean);
                }
            }
            if (keyNames.contains("")) {
                if (!TextUtils.isEmpty(jsonObject.getString(""))) {
                    NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("");
                    bean.setValue(jsonObject.getString(""));
                    freeList.add(bean);
                }
            }
            // As in parseNeedJson, a key adds a row only when it is present and its value is
            // non-empty, and rows follow the order of these checks.
            if (keyNames.contains("晚上托管时长")) {
                if (!TextUtils.isEmpty(jsonObject.getString("晚上托管时长"))) {
                    NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("晚上托管时长");
                    bean.setValue(jsonObject.getString("晚上托管时长"));
                    freeList.add(bean);
                }
            }
            if (keyNames.contains("晚上托管提供晚餐")) {
                if (!TextUtils.isEmpty(jsonObject.getString("晚上托管提供晚餐"))) {
                    NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("晚上托管提供晚餐");
                    bean.setValue(jsonObject.getString("晚上托管提供晚餐"));
                    freeList.add(bean);
                }
            }
            if (keyNames.contains("晚上托管提供作业辅导")) {
                if (!TextUtils.isEmpty(jsonObject.getString("晚上托管提供作业辅导"))) {
                    NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("晚上托管提供作业辅导");
                    bean.setValue(jsonObject.getString("晚上托管提供作业辅导"));
                    freeList.add(bean);
                }
            }
            if (keyNames.contains("中午放学接回至")) {
                if (!TextUtils.isEmpty(jsonObject.getString("中午放学接回至"))) {
                    NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("中午放学接回至");
                    bean.setValue(jsonObject.getString("中午放学接回至"));
                    freeList.add(bean);
                }
            }
            if (keyNames.contains("中午放学接回至小孩家")) {
                if (!TextUtils.isEmpty(jsonObject.getString("中午放学接回至小孩家"))) {
                    NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("中午放学接回至小孩家");
                    bean.setValue(jsonObject.getString("中午放学接回至小孩家"));
                    freeList.add(bean);
                }
            }
            if (keyNames.contains("中午放学接回至托管员家")) {
                if (!TextUtils.isEmpty(jsonObject.getString("中午放学接回至托管员家"))) {
                    NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("中午放学接回至托管员家");
                    bean.setValue(jsonObject.getString("中午放学接回至托管员家"));
                    freeList.add(bean);
                }
            }
            if (keyNames.contains("")) {
                if (!TextUtils.isEmpty(jsonObject.getString(""))) {
                    NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("");
                    bean.setValue(jsonObject.getString(""));
                    freeList.add(bean);
                }
            }
            if (keyNames.contains("下午上学接送")) {
                if (!TextUtils.isEmpty(jsonObject.getString("下午上学接送"))) {
                    NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("下午上学接送");
                    bean.setValue(jsonObject.getString("下午上学接送"));
                    freeList.add(bean);
                }
            }
            if (keyNames.contains("")) {
                if (!TextUtils.isEmpty(jsonObject.getString(""))) {
                    NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("");
                    bean.setValue(jsonObject.getString(""));
                    freeList.add(bean);
                }

            }

            if (keyNames.contains("")) {
                if (!TextUtils.isEmpty(jsonObject.getString(""))) {
                    NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("");
                    bean.setValue(jsonObject.getString(""));
                    freeList.add(bean);
                }

            }

            if (keyNames.contains("提供作业辅导")) {
                if (!TextUtils.isEmpty(jsonObject.getString("提供作业辅导"))) {
                    NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("提供作业辅导");
                    bean.setValue(jsonObject.getString("提供作业辅导"));
                    freeList.add(bean);
                }

            }

            if (keyNames.contains("")) {
                if (!TextUtils.isEmpty(jsonObject.getString(""))) {
                    NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("");
                    bean.setValue(jsonObject.getString(""));
                    freeList.add(bean);
                }
            }

            Log.e("TAG", "parseFreeJson: freeList.size= " + freeList.size());
            // The adapter is set up only after every key has been checked, so it receives the
            // complete list.
            freeAdapter = new NeedDetailAdapter(freeList, this);
            freeListView.setLayoutManager(new LinearLayoutManager(this, 1, false));
            freeListView.setAdapter(freeAdapter);
        }
    }

    /**
     * 消息处理类
     * <p>
     * 处理子线程请求结果，根据message更新UI视图。
     */
    public class MessageHandler extends Handler {

        /**
         * Any message first closes the loading dialog if it is showing. Code 1 must carry the
         * created order's id as a String in obj, as the cast requires; code 10 shows a toast; any
         * other code only closes the dialog.
         */
        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            switch (msg.what) {
                case 1:
                    // A non-String obj would throw ClassCastException here.
                    String orderID = (String) msg.obj;
                    MessageDialog dialog = new MessageDialog(NeedListDetailActivity.this);
                    dialog.title = "";
                    dialog.message = "订单创建成功";
                    dialog.cancelText = "";
                    dialog.cancelListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    };
                    dialog.confirmText = "";
                    dialog.confirmListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The confirm button opens the order only when
                            // ClickGuard.isFastClick() does not report a fast click.
                            if (ClickGuard.isFastClick()) {
                                return;
                            }
                            dialog.dismiss();
                            // OrderDetailActivity receives the user bean, the order id and the
                            // user id as extras; this activity stays on the back stack.
                            Intent intent = new Intent(NeedListDetailActivity.this,
                                    OrderDetailActivity.class);
                            intent.putExtra("userBean", userBean);
                            intent.putExtra("orderId", orderID);
                            intent.putExtra("userid", userBean.getId());
                            startActivity(intent);
                        }
                    };
                    dialog.show();
                    break;

                case 10:

                    // Code 10 reports a failure with a toast and leaves the screen and the action
                    // button as they were, so the user can try again.
                    ToastUtil.show(NeedListDetailActivity.this,
                            "");
                    break;
            }
        }
    }
}
