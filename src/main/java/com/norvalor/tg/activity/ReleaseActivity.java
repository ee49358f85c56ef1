/*
 * Collects the choices for a childcare order: a kid, a care type (the jiesong or tuoguan view), a
 * service tab, a date, up to four times, four optional tags and a remark, and shows a running
 * price for them. Every click lands in onClick, which toggles views by their "select"/"unselect"
 * tags and writes the choice into public fields. ReleaseSubmitListener is handed the whole
 * activity. sumFees prices the current expense list into totalFee. calcHourCharge adds an hourly
 * charge on top for display when careType is "3". onResume requests the kid list, and
 * ReleaseHandler reacts to result codes 1, 2, 3 and 100, redrawing the kids with refreshKids on
 * code 3.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalor.tg.App;
import com.norvalor.tg.R;
import com.norvalor.tg.bean.ExpensesBean;
import com.norvalor.tg.bean.KidBean;
import com.norvalor.tg.bean.MyEventHome;
import com.norvalor.tg.bean.UserBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import app.ui.action.HttpRequestHelper;
import app.ui.action.ReleaseSubmitListener;
import action.TagChecker;
import action.TextColorHelper;
import app.adapter.PriceAdapter;
import app.config.ApiConfig;
import app.util.ClickGuard;
import app.dialog.DatePickDialog;
import app.dialog.LoadingDialog;
import app.dialog.MessageDialog;
import app.dialog.TimePickDialog;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import app.rider.ToastUtil;
import app.rider.UserStorage;

/**
 * Handles clicks for eighteen of its own views, all registered in onCreate; the back button uses
 * its own lambda instead. The activity is also passed to PriceAdapter, so adapter callbacks arrive
 * through PriceActionListener.
 */
public class ReleaseActivity extends BaseActivity implements PriceAdapter.PriceActionListener, View.OnClickListener {

    public TextView titleView;
    /**
     * Created in onCreate on the main thread, so handleMessage runs on the UI thread and may touch
     * views directly.
     */
    public ReleaseHandler releaseHandler;
    /**
     * Both pickup times come from TimePickDialog.getTimeString; calcHourCharge expects them split
     * by ":" into hour and minute.
     */
    public String pickupStartTime;
    public String pickupEndTime;
    /**
     * "1", "2" or "3" from the three service tabs, or "" after a tab is deselected; onCreate
     * starts it at "1".
     */
    public String serviceType;
    /**
     * "1" after the jiesong view is chosen, "3" after the tuoguan view; only "3" makes
     * calcHourCharge change the shown price.
     */
    public String careType;
    /**
     * Holds the dialog's formatted date text whether or not checkDate accepted it; dateValid
     * carries the verdict.
     */
    public String dateValue;
    /**
     * Always baseSum + addonFee as of the last sumFees call; the hourly extraFee is never folded
     * into it.
     */
    public float totalFee = 0;
    /**
     * Reset to 0 on every calcHourCharge call and set above 0 only when careType is "3".
     */
    public float extraFee = 0;
    //当日选项总费用
    public float baseSum = 0;
    //附加费用
    public float addonFee = 0;
    /**
     * Billed hours from the last calcHourCharge call, written for every care type; may be negative
     * when the end time is earlier than the start.
     */
    public int hourCount;
    public String returnStartTime;
    public String returnEndTime;
    /**
     * Id of the highlighted kid, or "" after the highlighted kid is clicked again; refreshKids
     * sets it to the first kid's id.
     */
    public String selectedKidId;
    /**
     * The "type" intent extra; "create" gives the renewal layout and reads the userid and
     * receiveid extras.
     */
    public String pageType;
    public UserBean userBean;
    public App app;
    /**
     * Copied once from App in onCreate; later changes in App are not picked up here.
     */
    public String longitude, latitude;
    public String remark;
    public String pickupTime;
    public String returnTime;
    public String tagText;
    public String basicFeeIds, optionalFeeIds;
    public String priceText;
    public String kidName;
    public String orderId;
    /**
     * Read by index 0 to 2 from the kid views and refreshKids; the views only become visible once
     * refreshKids has found entries.
     */
    public List<KidBean> kidList;
    public RecyclerView priceRecycler;
    /**
     * Created only when a user is available in onCreate; the service tabs replace its items field
     * and call notifyDataSetChanged.
     */
    public PriceAdapter priceAdapter;
    /**
     * Full list built once in onCreate: a header row, the jichu items, a second header row, then
     * the xuanjia items; each tab copies it before filtering.
     */
    public List<ExpensesBean> allExpenses;
    public TextView fullDayTab;
    public TextView goToSchoolTab;
    public TextView leaveSchoolTab;
    public TextView tagView1, tagView2, tagView3, tagView4;
    public LinearLayout tagLayout1, tagLayout2;

    public TextView pickupStartView;
    public TextView pickupEndView;
    public TextView dateView;

    public ImageView addKidIcon;

    public TextView kidView1;
    public TextView kidView2;
    public TextView kidView3;

    public TextView jiesongView;
    public TextView tuoguanView;

    public TextView returnEndView;
    public TextView returnStartView;

    public EditText remarkEdit;
    public TextView priceView;

    public LinearLayout kidAddLayout;
    public String userId, receiveId;

    public RelativeLayout tuoguanMoneyLayout;
    public RelativeLayout pickupLayout;
    public RelativeLayout returnLayout;
    /**
     * The copy currently shown by the adapter and priced by sumFees; a tab click replaces it with
     * a fresh copy of allExpenses.
     */
    public List<ExpensesBean> expenseList;
    public TextView submitButton;
    /**
     * Set by checkDate; false when the chosen day is before today, true for today or later.
     */
    public boolean dateValid;
    public TextView extraView;
    public TextView tuoguanMoneyView;
    public TextView tipView;
    /**
     * Not assigned here; ReleaseHandler dismisses it only when it is set and showing.
     */
    public LoadingDialog loadingDialog;


    @Override
    @SuppressLint("ResourceAsColor")
    public void onClick(View v) {
        // Each of the four tag views toggles on its own between the selected and unselected look,
        // so any number may be selected at once.
        if (v.getId() == R.id.tv_biaoqian1) {
            if (TagChecker.hasTag(tagView1, "unselect")) {
                tagView1.setBackgroundResource(R.drawable.shape_zhifu);
                TextColorHelper.setTextColor(this, R.color.color_white, tagView1);
                tagView1.setTag("select");
            } else {
                tagView1.setBackgroundResource(R.drawable.shape_pingjia);
                TextColorHelper.setTextColor(this, R.color.color_333333, tagView1);
                tagView1.setTag("unselect");
            }
        } else if (v.getId() == R.id.tv_biaoqian2) {
            if (TagChecker.hasTag(tagView2, "unselect")) {
                tagView2.setBackgroundResource(R.drawable.shape_zhifu);
                TextColorHelper.setTextColor(this, R.color.color_white, tagView2);
                tagView2.setTag("select");
            } else {
                tagView2.setBackgroundResource(R.drawable.shape_pingjia);
                TextColorHelper.setTextColor(this, R.color.color_333333, tagView2);
                tagView2.setTag("unselect");
            }
        } else if (v.getId() == R.id.tv_biaoqian3) {
            if (TagChecker.hasTag(tagView3, "unselect")) {
                tagView3.setBackgroundResource(R.drawable.shape_zhifu);
                TextColorHelper.setTextColor(this, R.color.color_white, tagView3);
                tagView3.setTag("select");
            } else {
                tagView3.setBackgroundResource(R.drawable.shape_pingjia);
                TextColorHelper.setTextColor(this, R.color.color_333333, tagView3);
                tagView3.setTag("unselect");
            }
        } else if (v.getId() == R.id.tv_biaoqian4) {
            if (TagChecker.hasTag(tagView4, "unselect")) {
                tagView4.setBackgroundResource(R.drawable.shape_zhifu);
                TextColorHelper.setTextColor(this, R.color.color_white, tagView4);
                tagView4.setTag("select");
            } else {
                tagView4.setBackgroundResource(R.drawable.shape_pingjia);
                TextColorHelper.setTextColor(this, R.color.color_333333, tagView4);
                tagView4.setTag("unselect");
            }
        } else if (v.getId() == R.id.iv_add_kid) {
            // The new kid appears after coming back because onResume reloads the kid list each
            // time the page returns to the front.
            Intent addKid = new Intent(ReleaseActivity.this, AddKidActivity.class);
            addKid.putExtra("userBean", userBean);
            startActivity(addKid);
        } else if (v.getId() == R.id.tv_kid1) {
            // The three kid views act as one single choice: selecting one clears the other two,
            // and clicking the selected one leaves none, with selectedKidId set to "".
            if (TagChecker.hasTag(kidView1, "unselect")) {
                kidView1.setBackgroundResource(R.drawable.shape_zhifu);
                TextColorHelper.setTextColor(this, R.color.color_white, kidView1);
                kidView1.setTag("select");

                kidView2.setBackgroundResource(R.drawable.shape_pingjia);
                TextColorHelper.setTextColor(this, R.color.color_333333, kidView2);
                kidView2.setTag("unselect");
                kidView3.setBackgroundResource(R.drawable.shape_pingjia);
                TextColorHelper.setTextColor(this, R.color.color_333333, kidView3);
                kidView3.setTag("unselect");

                // Index 0 matches kidView1; refreshKids fills the three views from kidList in the
                // same order.
                selectedKidId = kidList.get(0).getId();
            } else {
                kidView1.setBackgroundResource(R.drawable.shape_pingjia);
                TextColorHelper.setTextColor(this, R.color.color_333333, kidView1);
                kidView1.setTag("unselect");
                selectedKidId = "";
            }
        } else if (v.getId() == R.id.tv_kid2) {
            if (TagChecker.hasTag(kidView2, "unselect")) {
                kidView2.setBackgroundResource(R.drawable.shape_zhifu);
                TextColorHelper.setTextColor(this, R.color.color_white, kidView2);
                kidView2.setTag("select");

                kidView1.setBackgroundResource(R.drawable.shape_pingjia);
                TextColorHelper.setTextColor(this, R.color.color_333333, kidView1);
                kidView1.setTag("unselect");
                kidView3.setBackgroundResource(R.drawable.shape_pingjia);
                TextColorHelper.setTextColor(this, R.color.color_333333, kidView3);
                kidView3.setTag("unselect");
                selectedKidId = kidList.get(1).getId();
            } else {
                kidView2.setBackgroundResource(R.drawable.shape_pingjia);
                TextColorHelper.setTextColor(this, R.color.color_333333, kidView2);
                kidView2.setTag("unselect");
                selectedKidId = "";
            }
        } else if (v.getId() == R.id.tv_kid3) {
            if (TagChecker.hasTag(kidView3, "unselect")) {
                kidView3.setBackgroundResource(R.drawable.shape_zhifu);
                TextColorHelper.setTextColor(this, R.color.color_white, kidView3);
                kidView3.setTag("select");

                kidView2.setBackgroundResource(R.drawable.shape_pingjia);
                TextColorHelper.setTextColor(this, R.color.color_333333, kidView2);
                kidView2.setTag("unselect");

                kidView1.setBackgroundResource(R.drawable.shape_pingjia);
                TextColorHelper.setTextColor(this, R.color.color_333333, kidView1);
                kidView1.setTag("unselect");
                selectedKidId = kidList.get(2).getId();
            } else {
                kidView3.setBackgroundResource(R.drawable.shape_pingjia);
                TextColorHelper.setTextColor(this, R.color.color_333333, kidView3);
                kidView3.setTag("unselect");
                selectedKidId = "";
            }

        } else if (v.getId() == R.id.tv_jiesong) {
            // Does nothing when the jiesong view is already selected. It brings back the school
            // tabs and hides the hourly line and tip, but leaves serviceType and the expense list
            // as they were.
            if (TagChecker.hasTag(jiesongView, "unselect")) {
                careType = "1";
                tuoguanMoneyLayout.setVisibility(View.GONE);
                goToSchoolTab.setVisibility(View.VISIBLE);
                leaveSchoolTab.setVisibility(View.VISIBLE);
                fullDayTab.setVisibility(View.VISIBLE);

                jiesongView.setBackgroundResource(R.drawable.shape_zhifu);
                TextColorHelper.setTextColor(this, R.color.color_white, jiesongView);
                jiesongView.setTag("select");
                tuoguanView.setBackgroundResource(R.drawable.shape_pingjia);
                TextColorHelper.setTextColor(this, R.color.color_333333, tuoguanView);
                tuoguanView.setTag("unselect");
                tipView.setVisibility(View.GONE);
            }
        } else if (v.getId() == R.id.tv_tuoguan) {
            // Only acts when tuoguan is not already selected. It forces the full-day tab, restores
            // the full expense list and shows both time blocks.
            if (TagChecker.hasTag(tuoguanView, "unselect")) {
                careType = "3";
                tipView.setVisibility(View.VISIBLE);
                tuoguanMoneyLayout.setVisibility(View.VISIBLE);
                goToSchoolTab.setVisibility(View.GONE);
                leaveSchoolTab.setVisibility(View.GONE);
                fullDayTab.setVisibility(View.VISIBLE);

                tuoguanView.setBackgroundResource(R.drawable.shape_zhifu);
                TextColorHelper.setTextColor(this, R.color.color_white, tuoguanView);
                tuoguanView.setTag("select");
                jiesongView.setBackgroundResource(R.drawable.shape_pingjia);
                TextColorHelper.setTextColor(this, R.color.color_333333, jiesongView);
                jiesongView.setTag("unselect");

                serviceType = "1";
                fullDayTab.setBackgroundResource(R.drawable.shape_zhifu);
                TextColorHelper.setTextColor(this, R.color.color_white, fullDayTab);
                fullDayTab.setTag("select");
                goToSchoolTab.setBackgroundResource(R.drawable.shape_pingjia);
                TextColorHelper.setTextColor(this, R.color.color_333333, goToSchoolTab);
                goToSchoolTab.setTag("unselect");
                leaveSchoolTab.setBackgroundResource(R.drawable.shape_pingjia);
                TextColorHelper.setTextColor(this, R.color.color_333333, leaveSchoolTab);
                leaveSchoolTab.setTag("unselect");

                // A new list each time, so filtering for the other tabs never removes items from
                // allExpenses.
                expenseList = new ArrayList<>();
                expenseList.addAll(allExpenses);
                priceAdapter.items = expenseList;
                priceAdapter.notifyDataSetChanged();
                // Prices the full list again; no hourly charge is shown until the next time pick
                // runs calcHourCharge.
                sumFees(expenseList);

                pickupLayout.setVisibility(View.VISIBLE);
                returnLayout.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == R.id.tv_quantian) {

            // The full list is restored before the tag check, so a click that deselects the
            // full-day tab still shows every item.
            expenseList = new ArrayList<>();
            expenseList.addAll(allExpenses);
            priceAdapter.items = expenseList;
            priceAdapter.notifyDataSetChanged();
            sumFees(expenseList);

            Log.e("TAG", "usebean jichu:= " + userBean.getJichuList());

            if (TagChecker.hasTag(fullDayTab, "unselect")) {
                serviceType = "1";
                fullDayTab.setBackgroundResource(R.drawable.shape_zhifu);
                TextColorHelper.setTextColor(this, R.color.color_white, fullDayTab);
                fullDayTab.setTag("select");
                goToSchoolTab.setBackgroundResource(R.drawable.shape_pingjia);
                TextColorHelper.setTextColor(this, R.color.color_333333, goToSchoolTab);
                goToSchoolTab.setTag("unselect");
                leaveSchoolTab.setBackgroundResource(R.drawable.shape_pingjia);
                TextColorHelper.setTextColor(this, R.color.color_333333, leaveSchoolTab);
                leaveSchoolTab.setTag("unselect");

                pickupLayout.setVisibility(View.VISIBLE);
                returnLayout.setVisibility(View.VISIBLE);
            } else {
                // The full-day tab can be deselected only under careType "1"; under "3" it stays
                // selected and serviceType stays "1".
                if (TextUtils.equals("1", careType)) {
                    serviceType = "";
                    fullDayTab.setBackgroundResource(R.drawable.shape_pingjia);
                    TextColorHelper.setTextColor(this, R.color.color_333333, fullDayTab);
                    fullDayTab.setTag("unselect");
                }
            }
        } else if (v.getId() == R.id.tv_shangxue) {
            // The go-to-school tab drops items whose id is "2", then reprices; its selection shows
            // only the pickup times block.
            expenseList = new ArrayList<>();
            expenseList.addAll(allExpenses);
            for (int i = 0; i < expenseList.size(); i++) {
                if (TextUtils.equals(expenseList.get(i).getId(), "2")) {
                    expenseList.remove(i);
                }
            }
            priceAdapter.items = expenseList;
            priceAdapter.notifyDataSetChanged();
            sumFees(expenseList);

            Log.e("TAG", "usebean xuanjia:= " + userBean.getXuanjiaList());
            if (TagChecker.hasTag(goToSchoolTab, "unselect")) {
                serviceType = "2";
                goToSchoolTab.setBackgroundResource(R.drawable.shape_zhifu);
                TextColorHelper.setTextColor(this, R.color.color_white, goToSchoolTab);
                goToSchoolTab.setTag("select");
                fullDayTab.setBackgroundResource(R.drawable.shape_pingjia);
                TextColorHelper.setTextColor(this, R.color.color_333333, fullDayTab);
                fullDayTab.setTag("unselect");
                leaveSchoolTab.setBackgroundResource(R.drawable.shape_pingjia);
                TextColorHelper.setTextColor(this, R.color.color_333333, leaveSchoolTab);
                leaveSchoolTab.setTag("unselect");

                pickupLayout.setVisibility(View.VISIBLE);
                returnLayout.setVisibility(View.GONE);
            } else {
                // Deselecting clears serviceType but keeps the filtered list and the hidden return
                // block.
                serviceType = "";
                goToSchoolTab.setBackgroundResource(R.drawable.shape_pingjia);
                TextColorHelper.setTextColor(this, R.color.color_333333, goToSchoolTab);
                goToSchoolTab.setTag("unselect");
            }
        } else if (v.getId() == R.id.tv_fangxue) {
            // The leave-school tab drops items whose id is "1"; its selection shows only the
            // return times block.
            expenseList = new ArrayList<>();
            expenseList.addAll(allExpenses);
            for (int i = 0; i < expenseList.size(); i++) {
                if (TextUtils.equals(expenseList.get(i).getId(), "1")) {
                    expenseList.remove(i);
                }
            }
            priceAdapter.items = expenseList;
            priceAdapter.notifyDataSetChanged();
            sumFees(expenseList);

            if (TagChecker.hasTag(leaveSchoolTab, "unselect")) {
                serviceType = "3";
                leaveSchoolTab.setBackgroundResource(R.drawable.shape_zhifu);
                TextColorHelper.setTextColor(this, R.color.color_white, leaveSchoolTab);
                leaveSchoolTab.setTag("select");
                fullDayTab.setBackgroundResource(R.drawable.shape_pingjia);
                TextColorHelper.setTextColor(this, R.color.color_333333, fullDayTab);
                fullDayTab.setTag("unselect");
                goToSchoolTab.setBackgroundResource(R.drawable.shape_pingjia);
                TextColorHelper.setTextColor(this, R.color.color_333333, goToSchoolTab);
                goToSchoolTab.setTag("unselect");

                pickupLayout.setVisibility(View.GONE);
                returnLayout.setVisibility(View.VISIBLE);
            } else {
                serviceType = "";
                leaveSchoolTab.setBackgroundResource(R.drawable.shape_pingjia);
                TextColorHelper.setTextColor(this, R.color.color_333333, leaveSchoolTab);
                leaveSchoolTab.setTag("unselect");
            }
        } else if (v.getId() == R.id.tv_date) {//日期
            // The confirm handler ignores quick repeat taps through ClickGuard, then stores the
            // date text, updates dateView and sets dateValid through checkDate before closing.
            DatePickDialog datePickDialog = new DatePickDialog(this);
            datePickDialog.cancelText = "取消";
            datePickDialog.cancelListener = view -> {
                datePickDialog.dismiss();
            };
            datePickDialog.confirmText = "确认";
            datePickDialog.confirmListener = view -> {
                if (ClickGuard.isFastClick()) {
                    return;
                }
                String date = datePickDialog.formatChineseDate();
                dateValue = date;
                dateView.setText(datePickDialog.formatChineseDate());
                checkDate(datePickDialog);
                datePickDialog.dismiss();
            };
            datePickDialog.show();
        } else if (v.getId() == R.id.tv_time_jiezou_cv) {//时间选择（接走服务：开始时间）
            // Each of the four time pickers passes its own mode 1 to 4. Its confirm stores one
            // field, updates its view, and then reruns calcHourCharge.
            TimePickDialog timePickDialog = new TimePickDialog(this);
            timePickDialog.mode = 1;
            timePickDialog.title = "选择接走时间（起）";
            timePickDialog.cancelText = "取消";
            timePickDialog.cancelListener = view -> {
                timePickDialog.dismiss();
            };
            timePickDialog.confirmText = "确认";
            timePickDialog.confirmListener = view -> {
                if (ClickGuard.isFastClick()) {
                    return;
                }
                pickupStartTime = timePickDialog.getTimeString();
                pickupStartView.setText(pickupStartTime);

                timePickDialog.dismiss();
                // calcHourCharge always gets pickupEndTime and returnStartTime, so confirming any
                // of the four times reprices from that same pair once both are set.
                if (!TextUtils.isEmpty(pickupEndTime) && !TextUtils.isEmpty(returnStartTime)) {
                    // Inside the lambda, this is still the activity, because lambdas do not rebind
                    // this.
                    calcHourCharge(this, pickupEndTime, returnStartTime);
                }
            };
            timePickDialog.show();
        } else if (v.getId() == R.id.tv_time_jiezou_dv) {//时间选择（接走服务：结束时间）
            // Sets pickupEndTime, the first of the two values calcHourCharge uses.
            TimePickDialog timePickDialog = new TimePickDialog(this);
            timePickDialog.mode = 2;
            timePickDialog.title = "选择接走时间（末）";
            timePickDialog.cancelText = "取消";
            timePickDialog.cancelListener = view -> {
                timePickDialog.dismiss();
            };
            timePickDialog.confirmText = "确认";
            timePickDialog.confirmListener = view -> {
                if (ClickGuard.isFastClick()) {
                    return;
                }
                pickupEndTime = timePickDialog.getTimeString();
                pickupEndView.setText(pickupEndTime);

                timePickDialog.dismiss();
                if (!TextUtils.isEmpty(pickupEndTime) && !TextUtils.isEmpty(returnStartTime)) {
                    calcHourCharge(this, pickupEndTime, returnStartTime);
                }
            };
            timePickDialog.show();
        } else if (v.getId() == R.id.tv_time_jiehui) {//时间选择（接回服务：开始时间）
            // Sets returnStartTime, the second value passed to calcHourCharge.
            TimePickDialog timePickDialog = new TimePickDialog(this);
            timePickDialog.mode = 3;
            timePickDialog.title = "选择接回时间（起）";
            timePickDialog.cancelText = "取消";
            timePickDialog.cancelListener = view -> {
                timePickDialog.dismiss();
            };
            timePickDialog.confirmText = "确认";
            timePickDialog.confirmListener = view -> {
                if (ClickGuard.isFastClick()) {
                    return;
                }
                returnStartTime = timePickDialog.getTimeString();
                returnStartView.setText(returnStartTime);

                timePickDialog.dismiss();
                if (!TextUtils.isEmpty(pickupEndTime) && !TextUtils.isEmpty(returnStartTime)) {
                    calcHourCharge(this, pickupEndTime, returnStartTime);
                }
            };
            timePickDialog.show();
        } else if (v.getId() == R.id.tv_time_jiehui_dv) {//时间选择（接回服务：结束时间）
            // returnEndTime is stored and shown but does not feed into the hourly charge.
            TimePickDialog timePickDialog = new TimePickDialog(this);
            timePickDialog.mode = 4;
            timePickDialog.title = "选择接回时间（末）";
            timePickDialog.cancelText = "取消";
            timePickDialog.cancelListener = view -> {
                timePickDialog.dismiss();
            };
            timePickDialog.confirmText = "确认";
            timePickDialog.confirmListener = view -> {
                if (ClickGuard.isFastClick()) {
                    return;
                }
                returnEndTime = timePickDialog.getTimeString();
                returnEndView.setText(returnEndTime);

                timePickDialog.dismiss();
                if (!TextUtils.isEmpty(pickupEndTime) && !TextUtils.isEmpty(returnStartTime)) {
                    calcHourCharge(this, pickupEndTime, returnStartTime);
                }
            };
            timePickDialog.show();
        }
    }

    /**
     * Compares the dialog's year, then month, then day against today; a day equal to today passes.
     */
    private void checkDate(DatePickDialog datePickDialog) {
        Calendar calendar = Calendar.getInstance();
        int nowYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so adding 1 gives 1 to 12 for comparison with the
        // dialog's month.
        int nowMonth = calendar.get(Calendar.MONTH) + 1;
        int nowDay = calendar.get(Calendar.DAY_OF_MONTH);
        Log.e("TAG", "checkDate: 当前时间" + nowYear + "--" + nowMonth + "--" + nowDay);
        Log.e("TAG", "checkDate: 选中时间" + datePickDialog.getYear() + "--" + datePickDialog.getMonth() + "--" + datePickDialog.getDayOfMonth());
        // Starts at true, so any year after the current one passes without a further check. For
        // example, with today at month 5 day 10 of the current year, month 5 day 9 gives false and
        // month 5 day 10 gives true.
        Boolean isValid = true;
        if (datePickDialog.getYear() < nowYear) {
            isValid = false;
        } else if (datePickDialog.getYear() == nowYear) {
            if (datePickDialog.getMonth() < nowMonth) {
                isValid = false;
            } else if (datePickDialog.getMonth() == nowMonth) {
                if (datePickDialog.getDayOfMonth() < nowDay) {
                    isValid = false;
                } else {
                    isValid = true;
                }
            } else {
                if (datePickDialog.getMonth() > nowMonth) {
                    isValid = true;
                } else if (datePickDialog.getYear() > nowYear) {
                    isValid = true;
                }
            }
        } else if (datePickDialog.getYear() > nowYear) {
            isValid = true;
        }
        // Only records the result; nothing in this method stops a past date from staying in
        // dateValue and dateView.
        dateValid = isValid;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release);
        app = (App) getApplication();
        Intent intent = getIntent();
        // "type" decides the layout; userid and receiveid are read only for "create".
        pageType = intent.getStringExtra("type");
        userBean = (UserBean) intent.getSerializableExtra("userBean");
        if (TextUtils.equals(pageType, "create")) {
            userId = intent.getStringExtra("userid");
            receiveId = intent.getStringExtra("receiveid");
            Log.e("TAG", "11续签 承接人id--initData: receiveid= " + receiveId);
        }

        longitude = app.longitude;
        latitude = app.latitude;
        // Falls back to the user stored under "userBean". If that is null as well, no kids,
        // defaults or price list are set up.
        if (userBean == null) {
            UserStorage userStorage = new UserStorage(this);
            userBean = userStorage.loadUser("userBean");
        }

        // Must exist before any network result arrives, since results are delivered as messages to
        // this handler.
        releaseHandler = new ReleaseHandler();
        findViewById(R.id.iv_back).setOnClickListener(view -> finish());

        // Every view lookup must come before the listeners are set and before refreshKids, which
        // uses the kid views.
        kidAddLayout = findViewById(R.id.ll_add_kid);
        addKidIcon = findViewById(R.id.iv_add_kid);
        kidView1 = findViewById(R.id.tv_kid1);
        kidView2 = findViewById(R.id.tv_kid2);
        kidView3 = findViewById(R.id.tv_kid3);
        jiesongView = findViewById(R.id.tv_jiesong);
        tuoguanView = findViewById(R.id.tv_tuoguan);
        fullDayTab = findViewById(R.id.tv_quantian);
        goToSchoolTab = findViewById(R.id.tv_shangxue);
        leaveSchoolTab = findViewById(R.id.tv_fangxue);
        dateView = findViewById(R.id.tv_date);
        pickupStartView = findViewById(R.id.tv_time_jiezou_cv);
        pickupEndView = findViewById(R.id.tv_time_jiezou_dv);
        returnStartView = findViewById(R.id.tv_time_jiehui);
        returnEndView = findViewById(R.id.tv_time_jiehui_dv);
        remarkEdit = findViewById(R.id.ed_beizhu);

        tagLayout1 = findViewById(R.id.ll_biaoqian1);
        tagLayout2 = findViewById(R.id.ll_biaoqian2);
        tagView1 = findViewById(R.id.tv_biaoqian1);
        tagView2 = findViewById(R.id.tv_biaoqian2);
        tagView3 = findViewById(R.id.tv_biaoqian3);
        tagView4 = findViewById(R.id.tv_biaoqian4);

        priceRecycler = findViewById(R.id.recycleview_price);
        priceView = findViewById(R.id.tv_price);
        submitButton = findViewById(R.id.tv_btn);

        pickupLayout = findViewById(R.id.rl_jiezou);
        returnLayout = findViewById(R.id.rl_jiehui);
        titleView = findViewById(R.id.tv_title);
        extraView = findViewById(R.id.tv_fujia);

        tuoguanMoneyLayout = findViewById(R.id.rl_tuoguan_money);
        TextView tuoguanName = findViewById(R.id.tv_tuoguan_money_name);
        tuoguanMoneyView = findViewById(R.id.tv_tuoguan_money);
        tipView = findViewById(R.id.tv_tishi);


        // Routes these views to onClick, which tells them apart by view id.
        tagView1.setOnClickListener(this);
        tagView2.setOnClickListener(this);
        tagView3.setOnClickListener(this);
        tagView4.setOnClickListener(this);
        addKidIcon.setOnClickListener(this);
        kidView1.setOnClickListener(this);
        kidView2.setOnClickListener(this);
        kidView3.setOnClickListener(this);
        jiesongView.setOnClickListener(this);
        tuoguanView.setOnClickListener(this);
        fullDayTab.setOnClickListener(this);
        goToSchoolTab.setOnClickListener(this);
        leaveSchoolTab.setOnClickListener(this);
        dateView.setOnClickListener(this);
        pickupStartView.setOnClickListener(this);
        pickupEndView.setOnClickListener(this);
        returnStartView.setOnClickListener(this);
        returnEndView.setOnClickListener(this);

        // Everything that reads userBean sits inside this check; the submit listener below is
        // attached either way.
        if (userBean != null) {
            refreshKids();

            //默认接送/全天
            careType = "1";
            // Defaults to the jiesong view with the full-day tab, and colors those two views to
            // match.
            serviceType = "1";
            TextColorHelper.setTextColor(this, R.color.color_white, jiesongView);
            jiesongView.setBackgroundResource(R.drawable.shape_zhifu);
            TextColorHelper.setTextColor(this, R.color.color_white, fullDayTab);
            fullDayTab.setBackgroundResource(R.drawable.shape_zhifu);

            //续签页面
            if (TextUtils.equals(pageType, "create")) {
                // The renewal layout hides the extra view and both tag rows; any other page type
                // shows them.
                titleView.setText("续签");
                extraView.setVisibility(View.GONE);
                tagLayout1.setVisibility(View.GONE);
                tagLayout2.setVisibility(View.GONE);
            } else {
                titleView.setText("发布需求");
                extraView.setVisibility(View.VISIBLE);
                tagLayout1.setVisibility(View.VISIBLE);
                tagLayout2.setVisibility(View.VISIBLE);
            }
            // The tip text uses the user's hour price, the same value calcHourCharge multiplies by
            // the hours.
            tipView.setText("提示：全天托管按每小时" + userBean.getHour_price() + "元叠加，超过30分钟按1小时计算");

            // Copies are made so that inserting the header rows does not change the lists held by
            // userBean.
            ArrayList<ExpensesBean> expensesBeans = new ArrayList<>();
            expensesBeans.addAll(userBean.getJichuList());
            ArrayList<ExpensesBean> expensesBeans2 = new ArrayList<>();
            expensesBeans2.addAll(userBean.getXuanjiaList());
            userBean.getJichuList();
            userBean.getXuanjiaList();

            //给list加分组信息
            ExpensesBean expensesBean0 = new ExpensesBean();
            // Header rows get type "0"; sumFees adds only items with type "1", so the headers
            // never change the price.
            expensesBean0.setType("0");
            expensesBean0.setName("基础费用");
            ExpensesBean expensesBean2 = new ExpensesBean();
            expensesBean2.setType("0");
            expensesBean2.setName("选加费用");

            // After these calls the order is header, jichu items, header, xuanjia items;
            // allExpenses and expenseList are separate copies of that list.
            expensesBeans.add(0, expensesBean0);
            expensesBeans2.add(0, expensesBean2);
            expensesBeans.addAll(expensesBeans2);
            allExpenses = new ArrayList<>();
            allExpenses.addAll(expensesBeans);
            expenseList = new ArrayList<>();
            expenseList.addAll(allExpenses);

            // Sets the starting price before the adapter exists; priceView was already found
            // above.
            sumFees(expenseList);

            Log.e("TAG", "initView: jichuList= " + expensesBeans.toString());
            // The adapter starts on expensesBeans. Tab clicks later swap its items for a
            // filtered copy.
            priceAdapter = new PriceAdapter(expensesBeans, this, this);
            LinearLayoutManager managerTwo = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            priceRecycler.setLayoutManager(managerTwo);
            priceRecycler.setAdapter(priceAdapter);
        }
        // The submit listener is given the activity itself, so the public fields filled in by the
        // clicks are reachable from it.
        submitButton.setOnClickListener(new ReleaseSubmitListener(this));

    }

    /**
     * Reloads the kid list every time the page comes to the front. A kid added in AddKidActivity
     * therefore shows up on return. Without a user (see onCreate) nothing is loaded.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (userBean == null) {
            return;
        }
        // A new client and a new call on every resume; enqueue runs the request off the main
        // thread and hands the result to the callback.
        OkHttpClient client = new OkHttpClient();
        FormBody formBody = new FormBody.Builder()
                .add("user_id", userBean.getId())
                .build();
        Call call = HttpRequestHelper.newPostCall(new Request.Builder(), ApiConfig.KID_LIST_URL, formBody, client);
        // The callback receives the activity, so it can reach the activity's fields and handler.
        call.enqueue(new ReleaseKidListCallback(ReleaseActivity.this));
        Log.e("TAG", "onResume: 发布页面显示");
    }

    /**
     * A static method that writes hourCount and extraFee into the given activity and, for careType
     * "3", updates priceView and tuoguanMoneyView. Its callers pass pickupEndTime first and
     * returnStartTime second.
     */
    public static void calcHourCharge(
            ReleaseActivity activity,
            String pickupStartTimeStr,
            String returnEndTimeStr
    ) {
        // Either time missing leaves every field and view unchanged.
        if (TextUtils.isEmpty(pickupStartTimeStr) || TextUtils.isEmpty(returnEndTimeStr)) {
            return;
        }
        String[] pickupHM = pickupStartTimeStr.split(":");
        String[] returnHM = returnEndTimeStr.split(":");
        // A string without ":" leaves its hour and minute at 0. Non-numeric parts make
        // Integer.parseInt throw NumberFormatException.
        int startHour = 0, startMin = 0, endHour = 0, endMin = 0;
        if (pickupHM.length > 1) {
            startHour = Integer.parseInt(pickupHM[0]);
            startMin = Integer.parseInt(pickupHM[1]);
        }
        if (returnHM.length > 1) {
            endHour = Integer.parseInt(returnHM[0]);
            endMin = Integer.parseInt(returnHM[1]);
        }

        // Whole hours, plus one when the minutes left over are more than 30. For example, 12:10 to
        // 17:45 gives 5 + 1 = 6, because 45 - 10 = 35. 12:50 to 17:10 gives 4, an hour being borrowed
        // for 10 - 50 + 60 = 20. A remainder of exactly 30 does not round up.
        int jisuan_time = endHour - startHour;
        // An end time before the start gives a negative count. For example, 17:00 to 12:00 gives
        // -5.
        if (endMin < startMin) {
            jisuan_time -= 1;
            endMin += 60;
        }
        if ((endMin - startMin) > 30) {
            jisuan_time += 1;
        }
        activity.hourCount = jisuan_time;
        Log.e("TAG", "jisuan_time: 计算后的时长= " + jisuan_time);
        // Resetting first means a careType other than "3" leaves extraFee at 0, while the price
        // shown by sumFees is left in place.
        activity.extraFee = 0;
        if (TextUtils.equals("3", activity.careType)) {//全天托管
            // getHour_price must parse as an int. For example, "20" with 6 hours gives 120.
            int hourCharge = Integer.parseInt(activity.userBean.getHour_price()) * activity.hourCount;
            activity.extraFee = activity.extraFee + hourCharge;
            // The hourly charge is added on top of totalFee for display only; totalFee itself is
            // left unchanged. For example, totalFee 35.5 plus extraFee 120.0 shows as "￥155.50".
            String totalStr = String.format(Locale.US, "￥%.2f", activity.totalFee + activity.extraFee);
            activity.priceView.setText(totalStr);
            // For example, hour price 20 and 6 hours gives "￥20.00x6小时=￥120.00"; the ".00" parts
            // are fixed text, not formatting.
            activity.tuoguanMoneyView.setText("￥" + activity.userBean.getHour_price() + ".00x" + activity.hourCount + "小时=￥" + hourCharge + ".00");
        }
    }


    /**
     * Reprices the given list from scratch and shows the total. It does not include extraFee, so a
     * call after calcHourCharge drops the hourly charge from the display until the next time pick.
     */
    public final void sumFees(List<ExpensesBean> expensesBeans) {
        baseSum = 0;
        totalFee = 0;
        // Only items with type "1" are counted. Empty fees are skipped, and a non-numeric fee
        // makes Float.parseFloat throw NumberFormatException. For example, the fees "20" and
        // "15.5" plus a header row give 35.5.
        for (int i = 0; i < expensesBeans.size(); i++) {
            if (TextUtils.equals(expensesBeans.get(i).getType(), "1")) {
                String price = expensesBeans.get(i).getFee();
                Log.e("TAG", "fee= " + price);
                if (!TextUtils.isEmpty(price)) {
                    baseSum = baseSum + Float.parseFloat(price);
                }
            }
        }
        // addonFee is added as it stands; this method never changes it.
        totalFee = baseSum + addonFee;
        // Two decimals. For example, 35.0 shows as "￥35.00" and 35.25 as "￥35.25".
        String totalStr = String.format(Locale.US, "￥%.2f", totalFee);
        priceView.setText(totalStr);
    }

    /**
     * Shows one view per kid, up to three. Any list with three or more shows the first three, and
     * the first kid is always preselected.
     */
    public final void refreshKids() {
        // A null or empty list shows the add-kid layout and leaves selectedKidId as it was.
        if (kidList != null && kidList.size() != 0) {
            if (kidList.size() == 1) {
                kidAddLayout.setVisibility(View.GONE);
                kidView1.setVisibility(View.VISIBLE);
                kidView1.setTag("select");
                kidView1.setBackgroundResource(R.drawable.shape_zhifu);

                kidView2.setVisibility(View.GONE);
                kidView3.setVisibility(View.GONE);

                kidView1.setText(kidList.get(0).getKid_name());

            } else if (kidList.size() == 2) {
                kidAddLayout.setVisibility(View.GONE);
                kidView1.setVisibility(View.VISIBLE);
                kidView2.setVisibility(View.VISIBLE);
                kidView3.setVisibility(View.GONE);

                kidView1.setTag("select");
                kidView2.setTag("unselect");
                kidView1.setBackgroundResource(R.drawable.shape_zhifu);
                kidView2.setBackgroundResource(R.drawable.shape_pingjia);
                kidView3.setBackgroundResource(R.drawable.shape_pingjia);
                kidView1.setText(kidList.get(0).getKid_name());
                kidView2.setText(kidList.get(1).getKid_name());

            } else {
                // Lists longer than three also come here, and kids after the third are not shown.
                kidAddLayout.setVisibility(View.GONE);
                kidView1.setVisibility(View.VISIBLE);
                kidView2.setVisibility(View.VISIBLE);
                kidView3.setVisibility(View.VISIBLE);

                kidView1.setTag("select");
                kidView2.setTag("unselect");
                kidView3.setTag("unselect");
                kidView1.setBackgroundResource(R.drawable.shape_zhifu);
                kidView2.setBackgroundResource(R.drawable.shape_pingjia);
                kidView3.setBackgroundResource(R.drawable.shape_pingjia);
                kidView1.setText(kidList.get(0).getKid_name());
                kidView2.setText(kidList.get(1).getKid_name());
                kidView3.setText(kidList.get(2).getKid_name());
            }
            // Runs after every non-empty refresh, so returning to the page selects the first kid
            // again.
            selectedKidId = kidList.get(0).getId();
        } else {
            kidAddLayout.setVisibility(View.VISIBLE);
            kidView1.setVisibility(View.GONE);
            kidView2.setVisibility(View.GONE);
            kidView3.setVisibility(View.GONE);
        }
    }

    /**
     * A non-static inner class, so it can reach the activity's fields, its finish and its
     * startActivity.
     */
    public class ReleaseHandler extends Handler {
        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The loading dialog is closed first for every message code, including unknown ones.
            if (loadingDialog != null) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
            switch (msg.what) {
                // Code 1 shows a toast, posts MyEventHome on the default EventBus, and closes the
                // page.
                case 1:
                    ToastUtil.show(ReleaseActivity.this, "发布需求成功");
                    EventBus.getDefault().post(new MyEventHome());
                    ReleaseActivity.this.finish();
                    break;
                case 2://订单创建成功
                    // Code 2 expects msg.obj to be the order id String; any other type throws
                    // ClassCastException. The local variable hides the orderId field, which is
                    // left unchanged.
                    String orderId = (String) msg.obj;
                    MessageDialog messageDialog = new MessageDialog(ReleaseActivity.this);
                    messageDialog.title = "温馨提示";
                    messageDialog.message = "订单创建成功";
                    messageDialog.cancelText = "取消";
                    // Cancel only closes the dialog and keeps this page open.
                    messageDialog.cancelListener = v -> {
                        messageDialog.dismiss();
                    };
                    messageDialog.confirmText = "查看订单";
                    // Quick repeat taps are ignored; otherwise the dialog closes and
                    // OrderDetailActivity opens with the user and the order id.
                    messageDialog.confirmListener = v -> {
                        if(ClickGuard.isFastClick()){
                            return;
                        }
                        messageDialog.dismiss();
                        //跳转到订单详情
                        Intent intent = new Intent(ReleaseActivity.this, OrderDetailActivity.class);
                        intent.putExtra("userBean", userBean);
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("userid", userBean.getId());
                        startActivity(intent);
                        // Finishing after startActivity removes this page from the back stack.
                        finish();
                    };
                    messageDialog.show();
                    break;
                case 3:
                    // Code 3 redraws the kid views from the current kidList.
                    refreshKids();
                    break;
                // Code 100 shows a failure toast and leaves the form as it was, so the user can
                // try again.
                case 100:
                    ToastUtil.show(ReleaseActivity.this, "提交失败！");
                    break;
                // Any other code does nothing beyond closing the loading dialog.
                default:
                    break;
            }
        }
    }
}
