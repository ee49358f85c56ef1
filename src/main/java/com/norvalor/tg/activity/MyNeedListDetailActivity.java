/*
 * Shows one posted need passed in through the intent and lets its poster add a tip to it. onCreate
 * reads the needListBean and userBean extras, then bindData fills the screen. It turns the need
 * JSON and the free JSON into two lists of NeedOrFreeBean rows for two RecyclerViews, and fills
 * the header, label, distance, price, notes and first-child fields. A tap on submit checks the
 * tip, stores the new total in totalFee and the rewritten free JSON in feeJson, and asks for
 * confirmation. Only the confirm button then POSTs id, price and fee_json to
 * ApiConfig.UPDATE_NEED_PRICE. ResultHandler closes the loading dialog and handles the what codes
 * 1 and 10.
 */
package com.norvalor.tg.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

import app.ui.action.FinishActivityListener;
import app.ui.action.DialogHelper;
import app.ui.action.HttpRequestHelper;
import app.ui.action.NeedOrFreeBeanFactory;
import app.adapter.NeedDetailAdapter;
import app.config.ApiConfig;
import app.util.ClickGuard;
import app.dialog.LoadingDialog;
import app.dialog.MessageDialog;
import app.rider.DistanceCalculator;
import app.rider.ToastUtil;
import text.StringFormatter;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 需求列表详情
 * 需求编辑不做，只能打赏给人
 */
public class MyNeedListDetailActivity extends BaseActivity {
    /**
     * At most one of this and trusteeshipButton is visible: need_type "1" shows this one, "3"
     * shows trusteeshipButton, and any other value hides both.
     */
    public TextView pickupButton; // 按钮1
    public TextView trusteeshipButton; // 按钮2
    public TextView nameView; // 姓名
    public TextView timeView; // 时间
    /**
     * The four label views are kept mutually exclusive. bindData shows only the one matching the
     * last recognised code in labeldata, so codes "2,4" leave just mark4View visible.
     */
    public TextView mark1View; // 标签1
    public TextView mark2View; // 标签2
    public TextView mark3View; // 标签3
    public TextView mark4View; // 标签4
    public TextView addressView; // 地址
    public TextView kidNameView; // 孩子的姓名
    public TextView kidSexView; // 孩子的性别
    public TextView kidAgeView; // 孩子的年龄
    public TextView kidSchoolView; // 孩子的学校
    public TextView kidAddressView; // 孩子的托管地址
    public TextView kidClassView; // 孩子的班级
    public TextView kidNotesView; // 孩子的备注信息
    public TextView priceView; // 我们给你价格
    public RecyclerView freeRecycler;
    /**
     * Rows built from the need's free JSON. The list includes the accumulated tip entry when that
     * key is present.
     */
    public List<NeedOrFreeBean> freeItems;
    public NeedDetailAdapter freeAdapter;

    public RecyclerView needRecycler;
    /**
     * Rows built from the need's xqJson. The list is created once needBean is non-null, even when
     * it stays empty.
     */
    public List<NeedOrFreeBean> needItems;
    public NeedDetailAdapter needAdapter;

    public EditText tipInput; // 打赏
    public TextView submitButton; // 确认修改，只能打赏，设置金额

    public NeedListBean needBean;
    /**
     * Created in onCreate before bindData runs. The no-argument Handler constructor binds it to
     * the looper of the thread that creates it, here the main thread.
     */
    public MyNeedListDetailActivity.ResultHandler handler;

    public UserBean user;

    /**
     * 追加打赏金额的时候
     */
    public JSONObject feeJson;
    /**
     * Need price plus the tip typed on the latest valid submit tap, sent as the price form field;
     * feeJson holds the free JSON with its tip entry raised by the same amount. For example, price
     * "50" and tip "10" give 60.0, sent as "60.0".
     */
    public double totalFee;

    /**
     * 需求免费部分原始json
     */
    public String freeJsonRaw;
    /**
     * Created on the first confirm and reused afterwards; ResultHandler dismisses it whenever it
     * is showing.
     */
    public LoadingDialog loadingDialog;

    /**
     * Only a JSONException thrown by bindData is caught here; it is printed and the activity stays
     * open with whatever views were bound before the failure.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_need_detail);

        try {
            // The handler is built before bindData so that it already exists when any request is
            // sent.
            handler = new MyNeedListDetailActivity.ResultHandler();
            Intent intent = getIntent();
            needBean = (NeedListBean) intent.getSerializableExtra("needListBean");
            user = (UserBean) intent.getSerializableExtra("userBean");
            this.bindData();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SetTextI18n")
    public final void bindData() throws JSONException {
        findViewById(R.id.iv_back).setOnClickListener(new FinishActivityListener(this));
        pickupButton = findViewById(R.id.jiesong);
        trusteeshipButton = findViewById(R.id.tuoguan);
        nameView = findViewById(R.id.tv_name);
        timeView = findViewById(R.id.tv_time);
        mark1View = findViewById(R.id.tv_mark_1);
        mark2View = findViewById(R.id.tv_mark_2);
        mark3View = findViewById(R.id.tv_mark_3);
        mark4View = findViewById(R.id.tv_mark_4);
        addressView = findViewById(R.id.tv_address);

        kidNameView = findViewById(R.id.tv_name_r);
        kidSexView = findViewById(R.id.tv_sex_r);
        kidAgeView = findViewById(R.id.tv_age_r);
        kidSchoolView = findViewById(R.id.tv_school_r);
        kidAddressView = findViewById(R.id.tv_address_r);
        kidNotesView = findViewById(R.id.tv_notes_r);
        kidClassView = findViewById(R.id.tv_class_r);
        priceView = findViewById(R.id.tv_price);

        freeRecycler = findViewById(R.id.recyclerView);
        needRecycler = findViewById(R.id.recyclerView_need);
        tipInput = findViewById(R.id.ed_dasang);
        submitButton = findViewById(R.id.tv_btn);
        // Without a bean the back arrow still works, but nothing is filled in and submit gets no
        // listener, so taps on it do nothing.
        if (needBean == null) return;

        // 需求部分
        String xqJson = needBean.getXqJson();
        needItems = new ArrayList<>();
        if (!TextUtils.isEmpty(xqJson)) {
            JSONObject jsonObject = new JSONObject(xqJson);
            // names() returns null for an object with no keys, which is why the loop condition
            // checks jsonArray for null before reading its length.
            JSONArray jsonArray = jsonObject.names();
            List<String> jsonKeyList = new ArrayList<>();
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                jsonKeyList.add(jsonArray.getString(i));
            }

            // Each known key is checked in this fixed order, so rows appear in this order and not
            // in JSON order. A key that is missing or holds an empty string adds no row, and keys
            // outside this list are ignored.
            if (jsonKeyList.contains("早上接走时间") && !TextUtils.isEmpty(jsonObject.getString("早上接走时间"))) {
                NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("早上接走时间");
                bean.setValue(jsonObject.getString("早上接走时间"));
                needItems.add(bean);
            }
            if (jsonKeyList.contains("晚上接回时间") && !TextUtils.isEmpty(jsonObject.getString("晚上接回时间"))) {
                NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("晚上接回时间");
                bean.setValue(jsonObject.getString("晚上接回时间"));
                needItems.add(bean);
            }
            if (jsonKeyList.contains("晚上接回至托管员家看护") && !TextUtils.isEmpty(jsonObject.getString("晚上接回至托管员家看护"))) {
                NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("晚上接回至托管员家看护");
                bean.setValue(jsonObject.getString("晚上接回至托管员家看护"));
                needItems.add(bean);
            }
            if (jsonKeyList.contains("晚上托管提供晚餐") && !TextUtils.isEmpty(jsonObject.getString("晚上托管提供晚餐"))) {
                NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("晚上托管提供晚餐");
                bean.setValue(jsonObject.getString("晚上托管提供晚餐"));
                needItems.add(bean);
            }
            if (jsonKeyList.contains("晚上托管提供作业辅导") && !TextUtils.isEmpty(jsonObject.getString("晚上托管提供作业辅导"))) {
                NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("晚上托管提供作业辅导");
                bean.setValue(jsonObject.getString("晚上托管提供作业辅导"));
                needItems.add(bean);
            }
            if (jsonKeyList.contains("中午放学接回时间") && !TextUtils.isEmpty(jsonObject.getString("中午放学接回时间"))) {
                NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("中午放学接回时间");
                bean.setValue(jsonObject.getString("中午放学接回时间"));
                needItems.add(bean);
            }
            if (jsonKeyList.contains("中午放学接回至") && !TextUtils.isEmpty(jsonObject.getString("中午放学接回至"))) {
                NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("中午放学接回至");
                bean.setValue(jsonObject.getString("中午放学接回至"));
                needItems.add(bean);
            }
            if (jsonKeyList.contains("中午托管员提供午餐") && !TextUtils.isEmpty(jsonObject.getString("中午托管员提供午餐"))) {
                NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("中午托管员提供午餐");
                bean.setValue(jsonObject.getString("中午托管员提供午餐"));
                needItems.add(bean);
            }
            if (jsonKeyList.contains("下午上学接送") && !TextUtils.isEmpty(jsonObject.getString("下午上学接送"))) {
                NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("下午上学接送");
                bean.setValue(jsonObject.getString("下午上学接送"));
                needItems.add(bean);
            }
            if (jsonKeyList.contains("托管至自己家") && !TextUtils.isEmpty(jsonObject.getString("托管至自己家"))) {
                NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("托管至自己家");
                bean.setValue(jsonObject.getString("托管至自己家"));
                needItems.add(bean);
            }
            if (jsonKeyList.contains("托管至托管员家") && !TextUtils.isEmpty(jsonObject.getString("托管至托管员家"))) {
                NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("托管至托管员家");
                bean.setValue(jsonObject.getString("托管至托管员家"));
                needItems.add(bean);
            }
            if (jsonKeyList.contains("托管员上门接送") && !TextUtils.isEmpty(jsonObject.getString("托管员上门接送"))) {
                NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("托管员上门接送");
                bean.setValue(jsonObject.getString("托管员上门接送"));
                needItems.add(bean);
            }
            if (jsonKeyList.contains("开始托管时间") && !TextUtils.isEmpty(jsonObject.getString("开始托管时间"))) {
                NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("开始托管时间");
                bean.setValue(jsonObject.getString("开始托管时间"));
                needItems.add(bean);
            }
            if (jsonKeyList.contains("托管时长") && !TextUtils.isEmpty(jsonObject.getString("托管时长"))) {
                NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("托管时长");
                bean.setValue(jsonObject.getString("托管时长"));
                needItems.add(bean);
            }
            if (jsonKeyList.contains("提供餐食") && !TextUtils.isEmpty(jsonObject.getString("提供餐食"))) {
                NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("提供餐食");
                bean.setValue(jsonObject.getString("提供餐食"));
                needItems.add(bean);
            }
            if (jsonKeyList.contains("提供作业辅导") && !TextUtils.isEmpty(jsonObject.getString("提供作业辅导"))) {
                NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("提供作业辅导");
                bean.setValue(jsonObject.getString("提供作业辅导"));
                needItems.add(bean);
            }
            // The adapter and layout manager are set only when xqJson is non-empty, so an empty
            // need part leaves this RecyclerView without an adapter.
            needAdapter = new NeedDetailAdapter(needItems, this);

            // 托管相关的
            this.needRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            this.needRecycler.setAdapter(needAdapter);
        }

        // 需求免费部分
        String freeJson = this.needBean.getFreeJson();
        Log.e("TAG", "parseFreeJson: " + freeJson);
        // 免费部分
        freeItems = new ArrayList<>();
        // Parsed the same way as the need part, but with its own key list, which includes the tip
        // key so earlier tips appear as a row.
        if (!TextUtils.isEmpty(freeJson)) {
            JSONObject jsonObject = new JSONObject(freeJson);
            JSONArray jsonArray = jsonObject.names();
            List<String> jsonKeyList = new ArrayList<>();
            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                jsonKeyList.add(jsonArray.getString(i));
            }
            // 免费部分
            if (jsonKeyList.contains("早上接走") && !TextUtils.isEmpty(jsonObject.getString("早上接走"))) {
                NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("早上接走");
                bean.setValue(jsonObject.getString("早上接走"));
                freeItems.add(bean);
            }
            if (jsonKeyList.contains("晚上接回") && !TextUtils.isEmpty(jsonObject.getString("晚上接回"))) {
                NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("晚上接回");
                bean.setValue(jsonObject.getString("晚上接回"));
                freeItems.add(bean);
            }
            if (jsonKeyList.contains("晚上托管时长") && !TextUtils.isEmpty(jsonObject.getString("晚上托管时长"))) {
                NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("晚上托管时长");
                bean.setValue(jsonObject.getString("晚上托管时长"));
                freeItems.add(bean);
            }
            if (jsonKeyList.contains("晚上托管提供晚餐") && !TextUtils.isEmpty(jsonObject.getString("晚上托管提供晚餐"))) {
                NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("晚上托管提供晚餐");
                bean.setValue(jsonObject.getString("晚上托管提供晚餐"));
                freeItems.add(bean);
            }
            if (jsonKeyList.contains("晚上托管提供作业辅导") && !TextUtils.isEmpty(jsonObject.getString("晚上托管提供作业辅导"))) {
                NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("晚上托管提供作业辅导");
                bean.setValue(jsonObject.getString("晚上托管提供作业辅导"));
                freeItems.add(bean);
            }
            if (jsonKeyList.contains("中午放学接回至") && !TextUtils.isEmpty(jsonObject.getString("中午放学接回至"))) {
                NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("中午放学接回至");
                bean.setValue(jsonObject.getString("中午放学接回至"));
                freeItems.add(bean);
            }
            if (jsonKeyList.contains("中午放学接回至托管员家") && !TextUtils.isEmpty(jsonObject.getString("中午放学接回至托管员家"))) {
                NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("中午放学接回至托管员家");
                bean.setValue(jsonObject.getString("中午放学接回至托管员家"));
                freeItems.add(bean);
            }
            if (jsonKeyList.contains("中午放学接回至小孩家") && !TextUtils.isEmpty(jsonObject.getString("中午放学接回至小孩家"))) {
                NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("中午放学接回至小孩家");
                bean.setValue(jsonObject.getString("中午放学接回至小孩家"));
                freeItems.add(bean);
            }
            if (jsonKeyList.contains("中午托管员提供午餐") && !TextUtils.isEmpty(jsonObject.getString("中午托管员提供午餐"))) {
                NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("中午托管员提供午餐");
                bean.setValue(jsonObject.getString("中午托管员提供午餐"));
                freeItems.add(bean);
            }
            if (jsonKeyList.contains("下午上学接送") && !TextUtils.isEmpty(jsonObject.getString("下午上学接送"))) {
                NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("下午上学接送");
                bean.setValue(jsonObject.getString("下午上学接送"));
                freeItems.add(bean);
            }
            if (jsonKeyList.contains("托管时长") && !TextUtils.isEmpty(jsonObject.getString("托管时长"))) {
                NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("托管时长");
                bean.setValue(jsonObject.getString("托管时长"));
                freeItems.add(bean);
            }
            if (jsonKeyList.contains("提供餐食") && !TextUtils.isEmpty(jsonObject.getString("提供餐食"))) {
                NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("提供餐食");
                bean.setValue(jsonObject.getString("提供餐食"));
                freeItems.add(bean);
            }
            if (jsonKeyList.contains("提供作业辅导") && !TextUtils.isEmpty(jsonObject.getString("提供作业辅导"))) {
                NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("提供作业辅导");
                bean.setValue(jsonObject.getString("提供作业辅导"));
                freeItems.add(bean);
            }
            if (jsonKeyList.contains("打赏金额") && !TextUtils.isEmpty(jsonObject.getString("打赏金额"))) {
                NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("打赏金额");
                bean.setValue(jsonObject.getString("打赏金额"));
                freeItems.add(bean);
            }
            Log.e("TAG", "parseFreeJson: freeList.size= " + freeItems.size());
            freeAdapter = new NeedDetailAdapter(freeItems, this);

            // 托管相关的
            this.freeRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            this.freeRecycler.setAdapter(freeAdapter);
        }
        // 原始json
        this.freeJsonRaw = this.needBean.getFreeJson();

        // 需求用户信息
        nameView.setText(this.needBean.getUsername());
        // Only a value with at least three dash-separated parts is shown: "Y-05-06" becomes
        // "05月06日". With fewer parts, timeView keeps its layout text.
        String[] sa = this.needBean.getWorkrange().split("-");
        if (sa.length > 2)
            timeView.setText(sa[1] + "月" + sa[2] + "日");
        // need_type is compared as text, so only the exact strings "1" and "3" select a button.
        if (TextUtils.equals("1", this.needBean.getNeed_type())) {
            pickupButton.setVisibility(View.VISIBLE);
            trusteeshipButton.setVisibility(View.GONE);
        } else if (TextUtils.equals("3", this.needBean.getNeed_type())) { // 3 托管
            pickupButton.setVisibility(View.GONE);
            trusteeshipButton.setVisibility(View.VISIBLE);
        } else {
            pickupButton.setVisibility(View.GONE);
            trusteeshipButton.setVisibility(View.GONE);
        }
        // labeldata is a comma-separated list of codes. Unknown codes change nothing, and an empty
        // labeldata leaves all four views as the layout sets them.
        String labeldata = this.needBean.getLabeldata();
        if (!TextUtils.isEmpty(labeldata)) {
            String[] labelCodes = labeldata.split(",");
            if (labelCodes.length > 0) {
                for (int i = 0; i < labelCodes.length; i++) {
                    if (TextUtils.equals("1", labelCodes[i])) {
                        mark1View.setVisibility(View.VISIBLE);
                        mark2View.setVisibility(View.GONE);
                        mark3View.setVisibility(View.GONE);
                        mark4View.setVisibility(View.GONE);
                    }
                    if (TextUtils.equals("2", labelCodes[i])) {
                        mark2View.setVisibility(View.VISIBLE);
                        mark1View.setVisibility(View.GONE);
                        mark3View.setVisibility(View.GONE);
                        mark4View.setVisibility(View.GONE);
                    }
                    if (TextUtils.equals("3", labelCodes[i])) {
                        mark3View.setVisibility(View.VISIBLE);
                        mark2View.setVisibility(View.GONE);
                        mark1View.setVisibility(View.GONE);
                        mark4View.setVisibility(View.GONE);
                    }
                    if (TextUtils.equals("4", labelCodes[i])) {
                        mark4View.setVisibility(View.VISIBLE);
                        mark2View.setVisibility(View.GONE);
                        mark1View.setVisibility(View.GONE);
                        mark3View.setVisibility(View.GONE);
                    }
                }
            }
        }
        kidAddressView.setText(this.needBean.getAddress());
        // Passes the need's lon/lat first and the user's lon/lat second, and shows the
        // calculator's text after the prefix.
        addressView.setText("距离您 " + DistanceCalculator.getInstance().getDistance(this.needBean.getLon(), this.needBean.getLat(), this.needBean.getUserlon(), this.needBean.getUserlat()));

        // Only the first child is shown. A sex value of "1" prints 男, and any other value,
        // including empty, prints 女.
        List<KidBean> childrenlist = this.needBean.getChildrenlist();
        if (childrenlist.size() > 0) {
            KidBean kidBean = childrenlist.get(0);
            kidNameView.setText(kidBean.getKid_name());
            kidSexView.setText(TextUtils.equals(kidBean.getKid_sex(), "1") ? "男" : "女");
            kidAgeView.setText(kidBean.getKid_age() + "岁");
            kidSchoolView.setText(kidBean.getKid_school());
            kidClassView.setText(kidBean.getKid_class());
        }

        // 需求，托管费用
        priceView.setText(this.needBean.getPrice());
        // 备注
        kidNotesView.setText(this.needBean.getNotes());

        // Flow: guard the tap, check the user, compute totalFee, rebuild feeJson, then show a
        // dialog. Nothing is sent until its confirm button is pressed.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickGuard drops a tap that follows the previous one too quickly, so repeated
                // taps do not stack dialogs.
                if (ClickGuard.isFastClick()) return;
                // A user with a non-empty id is required before anything else is done.
                if (user == null || TextUtils.isEmpty(user.getId())) {
                    ToastUtil.show(MyNeedListDetailActivity.this, "参数异常");
                    return;
                }
                String tipValue = tipInput.getText().toString();
                if (!TextUtils.isEmpty(tipValue)) {
                    // 总金额
                    try {
                        // Both the stored price and the typed tip must parse as doubles. If either
                        // fails, for example tip "1a", the same enter-tip toast is shown and
                        // nothing else changes.
                        totalFee = Double.parseDouble(needBean.getPrice()) + Double.parseDouble(tipValue);
                    } catch (NumberFormatException e) {
                        ToastUtil.show(MyNeedListDetailActivity.this, "请输入打赏金额");
                        return;
                    }

                    try {
                        // This runs after totalFee is assigned, so a refused tap still leaves
                        // totalFee at its new value.
                        if (TextUtils.isEmpty(MyNeedListDetailActivity.this.freeJsonRaw)) {
                            ToastUtil.show(MyNeedListDetailActivity.this, "该订单不支持修改打赏金额");
                            return;
                        }
                        // feeJson is rebuilt from the raw string on each tap, so tips typed on
                        // earlier taps that were not sent do not add up. Only the stored tip and
                        // the current input count.
                        MyNeedListDetailActivity.this.feeJson = new JSONObject(MyNeedListDetailActivity.this.freeJsonRaw);
                        JSONArray jsonArray = feeJson.names();
                        List<String> jsonKeyList = new ArrayList<>();
                        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                            jsonKeyList.add(jsonArray.getString(i));
                        }
                        if (jsonKeyList.contains("打赏金额")) {
                            // The stored tip carries a ￥ prefix, which is stripped before parsing.
                            // A stored "￥5" plus tip "10" becomes "￥15.0", while the else branch
                            // stores the input as typed, such as "￥10".
                            String old = MyNeedListDetailActivity.this.feeJson.optString("打赏金额");
                            old = old.replace("￥", "").trim();
                            double totalF = Double.parseDouble(tipValue) + (TextUtils.isEmpty(old) ? 0 : Double.parseDouble(old));
                            MyNeedListDetailActivity.this.feeJson.put("打赏金额", "￥" + totalF);
                        } else {
                            MyNeedListDetailActivity.this.feeJson.put("打赏金额", "￥" + tipValue);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.e("TAG", "net_cread_order: 修改后的fee_Json= " + MyNeedListDetailActivity.this.feeJson.toString());

                    // The message repeats the typed tip, not the new total, so the user confirms
                    // the amount being added.
                    MessageDialog dialog = new MessageDialog(MyNeedListDetailActivity.this);
                    dialog.title = "温馨提示";
                    dialog.message = StringFormatter.format("请确认是否增加", tipValue, "元打赏金额？");
                    View.OnClickListener cancelClick = new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            dialog.dismiss();
                        }
                    };
                    dialog.cancelText = "取消";
                    dialog.cancelListener = cancelClick;
                    View.OnClickListener confirmClick = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The same fast-click guard protects confirm, so a double tap does not
                            // send two requests.
                            if (ClickGuard.isFastClick()) return;
                            dialog.dismiss();
                            if (loadingDialog == null)
                                loadingDialog = new LoadingDialog(MyNeedListDetailActivity.this);
                            loadingDialog.message = "提交中...";
                            // The loading dialog, now titled "提交中...", is handed to DialogHelper,
                            // which returns the OkHttpClient used for this call.
                            OkHttpClient client = DialogHelper.showProgressAndNewClient(loadingDialog);

                            // The form carries the need id, the new total price as
                            // String.valueOf(double) such as "60.0", and the whole rewritten fee
                            // JSON.
                            FormBody.Builder builder = new FormBody.Builder();
                            builder.add("id", needBean.getId());
                            builder.add("price", String.valueOf(MyNeedListDetailActivity.this.totalFee));
                            builder.add("fee_json", MyNeedListDetailActivity.this.feeJson.toString());
                            FormBody requestBody = builder.build();

                            Call call = HttpRequestHelper.newPostCall(new Request.Builder(), ApiConfig.UPDATE_NEED_PRICE, requestBody, client);

                            // The callback receives the activity itself and handles the response;
                            // the call runs asynchronously through enqueue.
                            MyNeedListDetailCallback callback = new MyNeedListDetailCallback(MyNeedListDetailActivity.this);
                            call.enqueue(callback);
                        }
                    };
                    dialog.confirmText = "确认";
                    dialog.confirmListener = confirmClick;
                    dialog.show();

                } else {
                    ToastUtil.show(MyNeedListDetailActivity.this, "请输入打赏金额");
                }
            }
        });
    }

    /**
     * Runs on the main thread. It first closes the loading dialog for any message, then picks the
     * outcome from msg.what.
     */
    public class ResultHandler extends Handler {
        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Dialog dialog = MyNeedListDetailActivity.this.loadingDialog;
            if (dialog != null && dialog.isShowing())
                MyNeedListDetailActivity.this.loadingDialog.dismiss();
            switch (msg.what) {
                // Code 1 means the update succeeded: a toast is shown and the screen closes,
                // returning to the caller.
                case 1:
                    ToastUtil.show(MyNeedListDetailActivity.this, "修改成功！");
                    MyNeedListDetailActivity.this.finish();
                    break;
                // Code 10 means a server error: only a toast is shown, and the screen stays open
                // so the user can try again. Any other code just closes the loading dialog.
                case 10:
                    ToastUtil.show(MyNeedListDetailActivity.this, "服务器异常，稍后尝试！");
                    break;
            }
        }
    }
}
