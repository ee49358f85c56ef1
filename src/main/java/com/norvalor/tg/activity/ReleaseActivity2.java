/*
 * Collects the options for a child pick-up or child-care request on two tabs, prices them and
 * posts the request to a server. Every click goes to onClick. onClick flips tagged toggle views
 * between select and unselect and mirrors each choice into a per-tab options JSON object and
 * prices JSON object. Its finally block then redraws the price breakdown and total from the active
 * tab's prices object. Fees are parsed in initData, which must run before initView because the
 * price labels show those fees. onResume requests the child list, ResultHandler turns incoming
 * messages into UI changes, and submitOrder validates the form and sends either a new order or a
 * posted need.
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

import com.norvalor.tg.R;
import com.norvalor.tg.bean.ExpensesBean;
import com.norvalor.tg.bean.KidBean;
import com.norvalor.tg.bean.MyEventHome;
import com.norvalor.tg.bean.UserBean;

import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ui.action.DialogHelper;
import app.ui.action.DoubleTextAppender;
import app.ui.action.HttpRequestHelper;
import app.ui.action.ReleaseFinishListener;
import action.TagChecker;
import app.ui.action.TipAmountWatcher;
import app.util.ClickGuard;
import app.config.ApiConfig;
import app.dialog.DatePickDialog;
import app.dialog.LoadingDialog;
import app.dialog.MessageDialog;
import app.dialog.TimePickDialog;
import text.StringFormatter;
import app.rider.ToastUtil;
import app.rider.UserStorage;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Implements View.OnClickListener so every clickable view registered in initEvent shares the
 * single onClick dispatcher, which switches on the view id.
 */
public class ReleaseActivity2 extends BaseActivity implements View.OnClickListener {
    /**
     * Only the value create changes behaviour: initData then reads userid and receiveid from the
     * intent, and submitOrder posts to the order-creation endpoint instead of the need endpoint.
     */
    public String orderType;//订单类型 create 为创建
    /**
     * Set only for the create launch and sent there as user_id; the other submit path uses
     * user.getId() instead.
     */
    public String userId;
    /**
     * Set only for the create launch and sent as receive_id with the new order; other launches
     * never send it.
     */
    public String receiveId;
    public String newOrderId;//新建订单的 order_id（Release2OrderCallback 写入）
    /**
     * Taken from the intent or, failing that, from UserStorage. onResume and submitOrder
     * dereference it directly, and its expense list supplies every fee.
     */
    public UserBean user;

    public TextView titleText, morningPickupPriceText, eveningReturnPriceText, tuoguanTimePriceText, tuoguanFinishPriceText, tuoguanTutorPriceText, noonPickupPriceText, noonReturnPriceText, noonReturnFinishPriceText, tuoguanDaysPriceText, tuoguanProvidePriceText, tuoguanTutorPriceText2;
    public LinearLayout addKidLayout;
    public ImageView addKidImage;
    public TextView kidOneText, kidTwoText, kidThreeText;
    public TextView totalText, tuoguanDateText;
    public EditText notesEdit, tipEdit;
    public TextView noonPickupTimeText, noonReturnTimeText, morningPickupTimeText, eveningReturnTimeText, dateText;
    public TextView submitButton;//发布
    public LinearLayout leftTabLayout, rightTabLayout;//左右两个选项卡
    public TextView leftTabText, rightTabText;
    public RelativeLayout morningPanel, tuoguanPanel;//两个选项卡对应的内容区域
    public LinearLayout eveningReturnLayout;//“晚上接回”下方要展示的部分
    public TextView morningPickupToggle;//接走
    public TextView eveningReturnToggle;//接回
    public LinearLayout noonPickupLayout;//“中午”下方要展示的部分

    public TextView noonSelectToggle;//中午 需要
    public TextView noonDeselectToggle;//中午 不需要

    public LinearLayout eveningTuoguanLayout;//是否晚上托管的部分
    public LinearLayout tuoguanTimeLayout;//托管时长等选择布局

    public TextView eveningTuoguanToggle;//需要
    public TextView eveningTuoguanNoToggle;//不需要

    public RelativeLayout eveningMinusLayout;//“晚上接回至托管员家看护”的减号
    public RelativeLayout eveningPlusLayout;//“晚上接回至托管员家看护”的加号
    public TextView eveningDaysText;//“晚上接回至托管员家看护”的时长

    public TextView eveningFinishToggle;//需要晚餐
    public TextView eveningFinishNoToggle;//不需要晚餐

    public TextView tutorToggle;//需要作业辅导
    public TextView eveningTutorToggle;//不需要作业辅导

    public TextView noonPickupToggle;//中午放学接回
    public TextView noonReturnToggle;//下午上学接送

    public TextView noonFinishToggle;//需要午餐
    public TextView noonFinishNoToggle;//不需要午餐

    public LinearLayout noonReturnLayout;//“中午放学接回至”

    public TextView noonKidHomeToggle;//小孩家
    public TextView noonTuoguanHomeToggle;//托管员家


    public LinearLayout noonCanLayout;//“中午放学接回至\托管员家 后”出现的布局

    public TextView onlyNannyToggle;//只要保姆
    public TextView onlyCarToggle;//只要车
    public TextView nearbyToggle;//一公里范围内

    public TextView tuoguanKidHomeToggle;//托管至自己家
    public TextView tuoguanCareHomeToggle;//托管至托管员家

    public TextView doorYesToggle;//是否上门接送 yes
    public TextView doorNoToggle;//是否上门接送 no

    public TextView tuoguanStartTimeText;//开始托管时间

    public LinearLayout doorLayout;//是否上门接送 部分
    public LinearLayout canCountLayout;//餐的份数部分
    public RelativeLayout tuoguanMinusLayout;//托管时长的减号
    public TextView tuoguanDaysText;
    public RelativeLayout tuoguanDayPlusLayout;//托管时长的加号


    public TextView tuoguanProvideYes;//托管 提供餐 yes
    public TextView tuoguanProvideNo;//托管 提供餐 no

    public RelativeLayout tuoguanProvideMinusLayout;//“托管 提供餐”份数的减号
    public TextView tuoguanProvideCountText;
    public RelativeLayout tuoguanProvidePlusLayout;//“托管 提供餐”份数的加号

    public TextView tuoguanTutorYes;//托管 提供作业辅导 yes
    public TextView tuoguanTutorNo;//托管 提供作业辅导 no

    /**
     * Price breakdown rows. Both pricing methods first hide them all through hidePriceRows, then
     * reveal only the rows whose key is present in the prices JSON. The full-care pricing reuses
     * the first three rows and the tip row for its own lines, so a row's field name does not
     * always match what it shows.
     */
    public RelativeLayout morningCareDetailRow, eveningSendDetailRow, eveningTimeDetailRow, eveningDinnerDetailRow, eveningTutorDetailRow, noonPickupDetailRow, noonSendDetailRow, noonDinnerDetailRow, tipDetailRow;
    public TextView morningCareLabel, morningCareValue;
    public TextView eveningSendLabel, eveningSendValue;
    public TextView eveningTimeLabel, eveningTimeValue;
    public TextView eveningDinnerLabel, eveningDinnerValue;
    public TextView eveningTutorLabel, eveningTutorValue;
    public TextView noonPickupLabel, noonPickupValue;
    public TextView noonSendLabel, noonSendValue;
    public TextView noonDinnerLabel, noonDinnerValue;
    public TextView tipLabel, tipValue;

    /**
     * These fields are parsed once in initData. The pricing methods add these numeric fields, not
     * the strings stored in the prices JSON, to the totals, so a label string and the summed
     * amount are computed separately.
     */
    public double dinnerFee;//餐费
    public double pickupFee;
    public double homeworkFee;
    public double eveningCareFee;

    /**
     * Day and meal counters start at 1. The matching minus buttons clamp at 1 and the plus buttons
     * have no upper bound.
     */
    public int eveningDays = 1;
    public int tuoguanDays = 1;
    /**
     * Rebuilt from zero on every refresh by showDayCarePrice and showFullCarePrice. submitOrder
     * sends whichever one matches needType as the price parameter.
     */
    public double typeOneTotal = 0.0;
    public double typeTwoTotal = 0.0;
    /**
     * Created in onCreate, before any request is made, so it exists by the time any message is
     * posted to it.
     */
    public ResultHandler resultHandler;
    public int tuoguanProvideDays = 1;
    public String needType;//1 或 3，随左右选项卡切换
    public String sendType;// 1 早上接走和晚上接回 2 只有早上接走 3 只有晚上接回 4 中午放学接回和下午上学接送 5 只有中午放学接回 6 只有下午上学接送
    public String noonReturnSuffix = "";//“中午放学接回至”后面的地点
    /**
     * Per-tab pairs of objects. The options object is sent as json and records what was chosen.
     * The prices object is sent as fee_json, and its key set decides which breakdown rows appear
     * and which fees are summed. Click handlers must add or remove the same choice in both objects
     * to keep them in step.
     */
    public JSONObject dayOptionsJson;
    public JSONObject tuoguanOptionsJson;
    public JSONObject dayPricesJson;
    public JSONObject tuoguanPricesJson;
    public String childIds;
    public String labelData; //标签内容
    public String notes;//备注
    public String price;//算出来的价格
    /**
     * Shared by both date dialogs, so the last date confirmed on either tab is the one submitted
     * as workrange.
     */
    public String pickupDate;//所选日期
    public String morningPickupTime, eveningReturnTime, noonPickupTime, afternoonTime, tuoguanStartTime;//早上接走、晚上接回、中午放学接回、下午上学接送、开始托管时间

    public LoadingDialog loadingDialog;//加载

    /**
     * Indexed directly by the kid buttons and read by ResultHandler's code-3 branch. submitOrder
     * refuses to send while it is null or empty.
     */
    public List<KidBean> kidList;//小孩列表
    /**
     * False until a date is confirmed. It is recomputed by isNotPastDate on each confirmation, and
     * submitOrder rejects the form while it is false.
     */
    public boolean isDateValid;

    /**
     * 判断所选日期是否不早于今天
     */
    public static Boolean isNotPastDate(ReleaseActivity2 activity, DatePickDialog datePick) {
        // Compares year, then month, then day, and decides at the first field that differs. A
        // later year, or a later month in the current year, returns true without looking further.
        // Only an equal year and month fall through to the day check, where today itself counts as
        // valid.
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR); // 获取当前年份
        // Calendar.MONTH counts from zero, so one is added to make the current month one-based
        // before it is compared with the picker's month.
        int mMonth = c.get(Calendar.MONTH) + 1;// 获取当前月份
        int mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
        Log.e("TAG", "" + mYear + "--" + mMonth + "--" + mDay);
        Log.e("TAG", "" + datePick.getYear() + "--" + datePick.getMonth() + "--" + datePick.getDayOfMonth());
        if (datePick.getYear() >= mYear) {
            if (datePick.getYear() == mYear) {
                if (datePick.getMonth() >= mMonth) {
                    if (datePick.getMonth() == mMonth) {
                        if (datePick.getDayOfMonth() >= mDay) {
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        return true;
                    }
                } else {
                    return false;
                }
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release2);

        resultHandler = new ResultHandler();
        dayOptionsJson = new JSONObject();
        tuoguanOptionsJson = new JSONObject();
        dayPricesJson = new JSONObject();
        tuoguanPricesJson = new JSONObject();

        initData();//获取用户数据

        initView();

        initEvent();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The launch type and user come from the intent. Everything below depends on user being
        // non-null once the storage fallback has run.
        Intent intent = getIntent();
        orderType = intent.getStringExtra("type");
        user = (UserBean) intent.getSerializableExtra("userBean");
        // Only the create launch carries the two ids. For other launch types userId and receiveId
        // stay null and are never sent.
        if (TextUtils.equals(orderType, "create")) {
            userId = intent.getStringExtra("userid");
            receiveId = intent.getStringExtra("receiveid");
            Log.e("TAG", "11续签 承接人id--initData: receiveid= " + receiveId);
        }

        // Fallback when the launching intent carries no user. onResume, submitOrder and the loop
        // below then read user without a null check.
        if (user == null) {
            user = new UserStorage(this).loadUser("userBean");
        }
        // Matches the left tab, which onClick also maps to 1; the right tab maps to 3.
        needType = "1";
        // Each fee takes the value of the last matching expense entry, and a fee with no matching
        // entry stays 0.0. Double.parseDouble throws NumberFormatException out of onCreate if a
        // matching fee string is not numeric.
        for (ExpensesBean expensesBean : user.getJichuList()) {
            if (TextUtils.equals("作业辅导价格", expensesBean.getName())) {
                homeworkFee = Double.parseDouble(expensesBean.getFee());
            }
            if (TextUtils.equals("", expensesBean.getName())) {
                dinnerFee = Double.parseDouble(expensesBean.getFee());
            }
            if (TextUtils.equals("", expensesBean.getName())) {
                eveningCareFee = Double.parseDouble(expensesBean.getFee());
            }
            if (TextUtils.equals("", expensesBean.getName())) {
                pickupFee = Double.parseDouble(expensesBean.getFee());
            }
        }

    }

    /**
     * 初始化视图
     */
    private void initView() {
        // Only the back arrow gets its own listener; every other click handled on this screen goes
        // through onClick.
        findViewById(R.id.iv_back).setOnClickListener(new ReleaseFinishListener(this));
        titleText = findViewById(R.id.tv_title);
        morningPickupPriceText = findViewById(R.id.tv_jiezou_price);
        eveningReturnPriceText = findViewById(R.id.tv_jiehui_price);
        tuoguanTimePriceText = findViewById(R.id.tv_tuoguan_time_price);
        tuoguanFinishPriceText = findViewById(R.id.tv_tuoguan_wanc_price);
        tuoguanTutorPriceText = findViewById(R.id.tv_tuoguan_fudao_price);
        noonPickupPriceText = findViewById(R.id.tv_zhongwu_jiezou_price);
        noonReturnPriceText = findViewById(R.id.tv_jiehui_zhongwu_price);
        noonReturnFinishPriceText = findViewById(R.id.tv_jiehui_zhongwu_wuc_price);
        tuoguanDaysPriceText = findViewById(R.id.tv_tuoguan_time_price2);
        tuoguanProvidePriceText = findViewById(R.id.tv_tuoguan_tigong_price);
        tuoguanTutorPriceText2 = findViewById(R.id.tv_tuoguan_fudao_price2);
        addKidLayout = findViewById(R.id.ll_add_kid);
        addKidImage = findViewById(R.id.iv_add_kid);
        kidOneText = findViewById(R.id.tv_kid1);
        kidTwoText = findViewById(R.id.tv_kid2);
        kidThreeText = findViewById(R.id.tv_kid3);
        totalText = findViewById(R.id.tv_heji);
        tuoguanDateText = findViewById(R.id.tv_tuoguan_date);
        notesEdit = findViewById(R.id.ed_edit_text);
        tipEdit = findViewById(R.id.ed_dasang);
        noonPickupTimeText = findViewById(R.id.tv_time_zhongwu_jiezou_cv);
        noonReturnTimeText = findViewById(R.id.tv_time_zhongwu_jiehui_cv);
        morningPickupTimeText = findViewById(R.id.tv_time_jiezou_cv);
        eveningReturnTimeText = findViewById(R.id.tv_time_jiehui_cv);
        dateText = findViewById(R.id.tv_date);
        submitButton = findViewById(R.id.tv_btn);
        leftTabLayout = findViewById(R.id.ll_left);
        rightTabLayout = findViewById(R.id.ll_right);
        leftTabText = findViewById(R.id.tv_left);
        rightTabText = findViewById(R.id.tv_right);
        morningPanel = findViewById(R.id.rl_jiesong_contain);
        tuoguanPanel = findViewById(R.id.rl_tuoguan_contain);
        eveningReturnLayout = findViewById(R.id.ll_jiehui_bleow);
        morningPickupToggle = findViewById(R.id.tv_jiezou);
        eveningReturnToggle = findViewById(R.id.tv_jiehui);
        noonPickupLayout = findViewById(R.id.ll_zhongwu_fabu);
        noonSelectToggle = findViewById(R.id.tv_zhongwu_xu);
        noonDeselectToggle = findViewById(R.id.tv_zhonwu_xu);
        eveningTuoguanLayout = findViewById(R.id.ll_is_wans_tuoguan);
        tuoguanTimeLayout = findViewById(R.id.ll_tuoguan_time_long);
        eveningTuoguanToggle = findViewById(R.id.tv_wans_xu);
        eveningTuoguanNoToggle = findViewById(R.id.tv_wans_bu_xu);
        eveningMinusLayout = findViewById(R.id.rl_time_jian);
        eveningPlusLayout = findViewById(R.id.rl_time_jia);
        eveningDaysText = findViewById(R.id.tv_time_long);
        eveningFinishToggle = findViewById(R.id.tv_wanc_xu);
        eveningFinishNoToggle = findViewById(R.id.tv_wanc_bu_xu);
        tutorToggle = findViewById(R.id.tv_fudao_xu);
        eveningTutorToggle = findViewById(R.id.tv_wanc_fudao_xu);
        noonPickupToggle = findViewById(R.id.tv_zhongwu_jiezou);
        noonReturnToggle = findViewById(R.id.tv_zhongwu_jiehui);
        noonFinishToggle = findViewById(R.id.tv_zhongwu_wuc_xu);
        noonFinishNoToggle = findViewById(R.id.tv_zhonwu_wuc_bu);
        noonReturnLayout = findViewById(R.id.ll_zhongwu_jiehui);
        noonKidHomeToggle = findViewById(R.id.tv_zhongwu_kid_home);
        noonTuoguanHomeToggle = findViewById(R.id.tv_zhonwu_tuoguan_home);
        noonCanLayout = findViewById(R.id.ll_zhongwu_can);
        onlyNannyToggle = findViewById(R.id.tv_only_laddy);
        onlyCarToggle = findViewById(R.id.tv_only_car);
        nearbyToggle = findViewById(R.id.tv_fujin_1gl);
        tuoguanKidHomeToggle = findViewById(R.id.tv_tuoguan_kid_home);
        tuoguanCareHomeToggle = findViewById(R.id.tv_tuoguan_tuoguan_home);
        doorYesToggle = findViewById(R.id.tv_tuoguan_shangmen_yes);
        doorNoToggle = findViewById(R.id.tv_tuoguan_shangmen_no);
        tuoguanStartTimeText = findViewById(R.id.tv_time_start_tuoguan_select);
        doorLayout = findViewById(R.id.ll_tuoguan_sm_jiesong);
        canCountLayout = findViewById(R.id.ll_cans_num);
        tuoguanMinusLayout = findViewById(R.id.rl_time_jian_tuoguan);
        tuoguanDaysText = findViewById(R.id.tv_time_long_tuoguan);
        tuoguanDayPlusLayout = findViewById(R.id.rl_time_jia_tuoguan);
        tuoguanProvideYes = findViewById(R.id.tv_tuoguan__tigong_yes);
        tuoguanProvideNo = findViewById(R.id.tv_tuoguan__tigong_no);
        tuoguanProvideMinusLayout = findViewById(R.id.rl_tigong_jian_tuoguan);
        tuoguanProvideCountText = findViewById(R.id.tv_tigong_long_tuoguan);
        tuoguanProvidePlusLayout = findViewById(R.id.rl_tigong_jia_tuoguan);
        tuoguanTutorYes = findViewById(R.id.tv_tuoguan_fudao_yes);
        tuoguanTutorNo = findViewById(R.id.tv_tuoguan_fudao_no);
        LinearLayout priceLayout = findViewById(R.id.ll_price_mx);
        morningCareDetailRow = findViewById(R.id.rl_mx_zaoshangjie);
        morningCareLabel = findViewById(R.id.tv_mx_zaoshangjie_l);
        morningCareValue = findViewById(R.id.tv_mx_zaoshangjie_r);
        eveningSendDetailRow = findViewById(R.id.rl_mx_wanshangsong);
        eveningSendLabel = findViewById(R.id.tv_mx_wanshangsong_l);
        eveningSendValue = findViewById(R.id.tv_mx_wanshangsong_r);
        eveningTimeDetailRow = findViewById(R.id.rl_mx_wanshangtime);
        eveningTimeLabel = findViewById(R.id.tv_mx_wanshangtime_l);
        eveningTimeValue = findViewById(R.id.tv_mx_wanshangtime_r);
        eveningDinnerDetailRow = findViewById(R.id.rl_mx_wanshangcan);
        eveningDinnerLabel = findViewById(R.id.tv_mx_wanshangcan_l);
        eveningDinnerValue = findViewById(R.id.tv_mx_wanshangcan_r);
        eveningTutorDetailRow = findViewById(R.id.rl_mx_wanshangfudao);
        eveningTutorLabel = findViewById(R.id.tv_mx_wanshangfudao_l);
        eveningTutorValue = findViewById(R.id.tv_mx_wanshangfudao_r);
        noonPickupDetailRow = findViewById(R.id.rl_mx_zhongwujie);
        noonPickupLabel = findViewById(R.id.tv_mx_zhongwujie_l);
        noonPickupValue = findViewById(R.id.tv_mx_zhongwujie_r);
        noonSendDetailRow = findViewById(R.id.rl_mx_zhongwusong);
        noonSendLabel = findViewById(R.id.tv_mx_zhongwusong_l);
        noonSendValue = findViewById(R.id.tv_mx_zhongwusong_r);
        noonDinnerDetailRow = findViewById(R.id.rl_mx_zhongwucan);
        noonDinnerLabel = findViewById(R.id.tv_mx_zhongwucan_l);
        noonDinnerValue = findViewById(R.id.tv_mx_zhongwucan_r);
        tipDetailRow = findViewById(R.id.rl_mx_dashang);
        tipLabel = findViewById(R.id.tv_mx_dashang_l);
        tipValue = findViewById(R.id.tv_mx_dashang_r);
        // These calls run after initData, so the unit prices shown next to each option are the
        // parsed fee fields.
        DoubleTextAppender.appendAndShow(new StringBuilder().append(""), pickupFee, morningPickupPriceText);
        DoubleTextAppender.appendAndShow(new StringBuilder().append(""), pickupFee, eveningReturnPriceText);
        DoubleTextAppender.appendAndShow(new StringBuilder().append(eveningDays).append(""), eveningCareFee, tuoguanTimePriceText);
        DoubleTextAppender.appendAndShow(new StringBuilder().append(""), dinnerFee, tuoguanFinishPriceText);
        DoubleTextAppender.appendAndShow(new StringBuilder().append(""), homeworkFee, tuoguanTutorPriceText);
        DoubleTextAppender.appendAndShow(new StringBuilder().append(""), pickupFee, noonPickupPriceText);
        DoubleTextAppender.appendAndShow(new StringBuilder().append(""), pickupFee, noonReturnPriceText);
        DoubleTextAppender.appendAndShow(new StringBuilder().append(""), dinnerFee, noonReturnFinishPriceText);
        DoubleTextAppender.appendAndShow(new StringBuilder().append(tuoguanDays).append(""), eveningCareFee, tuoguanDaysPriceText);
        DoubleTextAppender.appendAndShow(new StringBuilder().append(tuoguanProvideDays).append(""), dinnerFee, tuoguanProvidePriceText);
        DoubleTextAppender.appendAndShow(new StringBuilder().append(""), homeworkFee, tuoguanTutorPriceText2);
        // Starts the evening duration display in step with eveningDays, which the minus and plus
        // handlers keep updating afterwards.
        eveningDaysText.setText(eveningDays + "");
        titleText.setText(TextUtils.equals(orderType, "create") ? "" : (TextUtils.equals(orderType, "") ? "" : ""));
    }

    /**
     * 注册点击事件
     */
    private void initEvent() {
        // Every listener here is this activity. Adding a clickable view therefore means
        // registering it here and adding a case to onClick; the tip field reports through
        // TipAmountWatcher instead.
        addKidLayout.setOnClickListener(this);
        addKidImage.setOnClickListener(this);
        kidOneText.setOnClickListener(this);
        kidTwoText.setOnClickListener(this);
        kidThreeText.setOnClickListener(this);
        tuoguanDateText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        leftTabLayout.setOnClickListener(this);
        rightTabLayout.setOnClickListener(this);
        morningPickupToggle.setOnClickListener(this);
        eveningReturnToggle.setOnClickListener(this);
        noonSelectToggle.setOnClickListener(this);
        noonDeselectToggle.setOnClickListener(this);
        eveningTuoguanToggle.setOnClickListener(this);
        eveningTuoguanNoToggle.setOnClickListener(this);
        noonPickupToggle.setOnClickListener(this);
        noonReturnToggle.setOnClickListener(this);
        eveningMinusLayout.setOnClickListener(this);
        eveningPlusLayout.setOnClickListener(this);
        eveningFinishToggle.setOnClickListener(this);
        eveningFinishNoToggle.setOnClickListener(this);
        tutorToggle.setOnClickListener(this);
        eveningTutorToggle.setOnClickListener(this);
        noonFinishToggle.setOnClickListener(this);
        noonFinishNoToggle.setOnClickListener(this);
        noonKidHomeToggle.setOnClickListener(this);
        noonTuoguanHomeToggle.setOnClickListener(this);
        dateText.setOnClickListener(this);
        morningPickupTimeText.setOnClickListener(this);
        eveningReturnTimeText.setOnClickListener(this);
        noonPickupTimeText.setOnClickListener(this);
        noonReturnTimeText.setOnClickListener(this);
        onlyNannyToggle.setOnClickListener(this);
        onlyCarToggle.setOnClickListener(this);
        nearbyToggle.setOnClickListener(this);
        tuoguanKidHomeToggle.setOnClickListener(this);
        tuoguanCareHomeToggle.setOnClickListener(this);
        doorYesToggle.setOnClickListener(this);
        doorNoToggle.setOnClickListener(this);
        tuoguanStartTimeText.setOnClickListener(this);
        tuoguanMinusLayout.setOnClickListener(this);
        tuoguanDayPlusLayout.setOnClickListener(this);
        tuoguanProvideYes.setOnClickListener(this);
        tuoguanProvideNo.setOnClickListener(this);
        tuoguanProvideMinusLayout.setOnClickListener(this);
        tuoguanProvidePlusLayout.setOnClickListener(this);
        tuoguanTutorYes.setOnClickListener(this);
        tuoguanTutorNo.setOnClickListener(this);
        tipEdit.addTextChangedListener(new TipAmountWatcher(this));
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, including coming back from AddKidActivity, so a
        // child added there is requested again. A fresh OkHttpClient is built per call, and the
        // response is handled asynchronously by Release2KidListCallback.
        OkHttpClient client = new OkHttpClient();

        String id = user.getId();
        // 参数名与参数值分列两个列表
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("user_id", id);

        FormBody formBody = builder.build();

        Call call = HttpRequestHelper.newPostCall(new Request.Builder(), ApiConfig.KID_LIST_URL, formBody, client);
        Release2KidListCallback kidListCallback = new Release2KidListCallback(this);
        call.enqueue(kidListCallback);
    }

    /**
     * On confirm, the machine-format date goes to pickupDate and the Chinese-format text to the
     * label, and then the date is checked against today. A confirm press that ClickGuard flags as
     * too fast is ignored and leaves the dialog open.
     */
    public final void showDateDialog() {
        DatePickDialog datePickDialog = new DatePickDialog(this);
        datePickDialog.cancelText = "";
        datePickDialog.cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickDialog.dismiss();
            }
        };
        datePickDialog.confirmText = "";
        datePickDialog.confirmListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastClick()) {
                    return;
                }
                pickupDate = datePickDialog.formatDate();
                dateText.setText(datePickDialog.formatChineseDate());
                isDateValid = isNotPastDate(ReleaseActivity2.this, datePickDialog);
                datePickDialog.dismiss();

            }
        };
        datePickDialog.show();
    }

    /**
     * Same flow as showDateDialog but for the care-tab label. Both dialogs write the same
     * pickupDate and isDateValid, so the last date confirmed on either tab wins.
     */
    public final void showTuoguanDateDialog() {
        DatePickDialog datePickDialog = new DatePickDialog(this);
        datePickDialog.cancelText = "";
        datePickDialog.cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickDialog.dismiss();
            }
        };
        datePickDialog.confirmText = "";
        datePickDialog.confirmListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastClick()) {
                    return;
                }
                pickupDate = datePickDialog.formatDate();
                tuoguanDateText.setText(datePickDialog.formatChineseDate());
                isDateValid = isNotPastDate(ReleaseActivity2.this, datePickDialog);
                datePickDialog.dismiss();
            }
        };
        datePickDialog.show();
    }

    /**
     * The chosen start time goes only into the care options object; no price entry is written for
     * it. A too-fast confirm press is ignored, as in the other pickers.
     */
    public final void showTuoguanStartTimeDialog() {
        final TimePickDialog timePickDialog = new TimePickDialog(this);
        timePickDialog.mode = 7;
        timePickDialog.title = "选择开始托管时间";
        timePickDialog.cancelText = "";
        timePickDialog.cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePickDialog.dismiss();
            }
        };
        timePickDialog.confirmText = "";
        timePickDialog.confirmListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastClick()) {
                    return;
                }
                tuoguanStartTime = timePickDialog.getTimeString();
                tuoguanStartTimeText.setText(tuoguanStartTime);
                try {
                    tuoguanOptionsJson.put("开始托管时间", tuoguanStartTime);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                timePickDialog.dismiss();
            }
        };
        timePickDialog.show();
    }

    /**
     * Stores the time both in eveningReturnTime, which the evening toggle reuses later, and
     * directly in the day options object. The key is written even when the evening return toggle
     * is unselected.
     */
    public final void showEveningReturnTimeDialog() {
        final TimePickDialog timePickDialog = new TimePickDialog(this);
        timePickDialog.mode = 3;
        timePickDialog.title = "选择晚上接回时间";
        timePickDialog.cancelText = "";
        timePickDialog.cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePickDialog.dismiss();
            }
        };
        timePickDialog.confirmText = "";
        timePickDialog.confirmListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastClick()) {
                    return;
                }
                eveningReturnTime = timePickDialog.getTimeString();
                try {
                    dayOptionsJson.put("晚上接回时间", eveningReturnTime);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                eveningReturnTimeText.setText(eveningReturnTime);
                timePickDialog.dismiss();
            }
        };
        timePickDialog.show();
    }

    /**
     * Stores the morning time in the field that the morning toggle reuses and writes it straight
     * into the day options object, whatever the toggle's current state.
     */
    public final void showMorningPickupTimeDialog() {
        final TimePickDialog timePickDialog = new TimePickDialog(this);
        timePickDialog.mode = 1;
        timePickDialog.title = "选择早上接走时间";
        timePickDialog.cancelText = "";
        timePickDialog.cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePickDialog.dismiss();
            }
        };
        timePickDialog.confirmText = "";
        timePickDialog.confirmListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastClick()) {
                    return;
                }
                morningPickupTime = timePickDialog.getTimeString();
                try {
                    dayOptionsJson.put("早上接走时间", morningPickupTime);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                morningPickupTimeText.setText(morningPickupTime);
                timePickDialog.dismiss();
            }
        };
        timePickDialog.show();
    }

    /**
     * The noon pickup time is kept in noonPickupTime for later toggles and is put into the day
     * options object as soon as it is confirmed.
     */
    public final void showNoonPickupTimeDialog() {
        final TimePickDialog timePickDialog = new TimePickDialog(this);
        timePickDialog.mode = 5;
        timePickDialog.title = "选择中午接回时间";
        timePickDialog.cancelText = "";
        timePickDialog.cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePickDialog.dismiss();
            }
        };
        timePickDialog.confirmText = "";
        timePickDialog.confirmListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastClick()) {
                    return;
                }
                noonPickupTime = timePickDialog.getTimeString();
                try {
                    dayOptionsJson.put("中午放学接回时间", noonPickupTime);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                noonPickupTimeText.setText(noonPickupTime);
                timePickDialog.dismiss();
            }
        };
        timePickDialog.show();
    }

    /**
     * The chosen time is shown in noonReturnTimeText, which is the label submitOrder checks when
     * the afternoon toggle is selected.
     */
    public final void showAfternoonTimeDialog() {
        final TimePickDialog timePickDialog = new TimePickDialog(this);
        timePickDialog.mode = 6;
        timePickDialog.title = "选择下午接送时间";
        timePickDialog.cancelText = "";
        timePickDialog.cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePickDialog.dismiss();
            }
        };
        timePickDialog.confirmText = "";
        timePickDialog.confirmListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastClick()) {
                    return;
                }
                afternoonTime = timePickDialog.getTimeString();
                try {
                    dayOptionsJson.put("下午上学接送", afternoonTime);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                noonReturnTimeText.setText(afternoonTime);
                timePickDialog.dismiss();
            }
        };
        timePickDialog.show();
    }

    /**
     * 提交订单
     */
    public final void submitOrder() {
        // Checks run in a fixed order and the first failure wins. A user with no children sees
        // only that message even if the date is also missing.
        String message = "";
        if (kidList == null || kidList.size() == 0) {
            message = "还没有添加小孩，请先添加";
        } else if (TextUtils.isEmpty(childIds)) {
            message = "还没有选择小孩，请先选择";
        } else if (TextUtils.isEmpty(pickupDate)) {
            message = "请选择接送日期";
        } else if (!isDateValid) {
            message = "不能选择今天以前的时间，请重新先选择";
        } else if (TextUtils.equals("1", needType)) {
            if (TagChecker.hasTag(morningPickupToggle, "select")) {
                sendType = "2";
            }
            if (TagChecker.hasTag(eveningReturnToggle, "select")) {
                sendType = "3";
            }
            if (TagChecker.hasTag(morningPickupToggle, "select") && TagChecker.hasTag(eveningReturnToggle, "select")) {
                sendType = "1";
            } else {
                if (TagChecker.hasTag(noonPickupToggle, "select")) {
                    sendType = "5";
                }
                if (TagChecker.hasTag(noonReturnToggle, "select")) {
                    sendType = "6";
                }
                if (TagChecker.hasTag(noonPickupToggle, "select") && TagChecker.hasTag(noonReturnToggle, "select")) {
                    sendType = "4";
                }
            }
            // The empty-choice test needs morning and evening explicitly tagged unselect. The time
            // checks read the on-screen labels rather than the stored time fields, so a time
            // counts only once its dialog has been confirmed.
            if (TagChecker.hasTag(morningPickupToggle, "unselect") && TagChecker.hasTag(eveningReturnToggle, "unselect") &&
                    !TagChecker.hasTag(noonPickupToggle, "select") && !TagChecker.hasTag(noonReturnToggle, "select")) {
                message = "请选择具体时间段的接送时间";
            } else if (TagChecker.hasTag(morningPickupToggle, "select") && TextUtils.isEmpty(morningPickupTimeText.getText().toString())) {
                message = "请选择接走时间";
            } else if (TagChecker.hasTag(eveningReturnToggle, "select") && TextUtils.isEmpty(eveningReturnTimeText.getText().toString())) {
                message = "请选择接回时间";
            } else if (TagChecker.hasTag(noonPickupToggle, "select") && TextUtils.isEmpty(noonPickupTimeText.getText().toString())) {
                message = "请选择中午接回时间";
            } else if (TagChecker.hasTag(noonReturnToggle, "select") && TextUtils.isEmpty(noonReturnTimeText.getText().toString())) {
                message = "请选择中午接送时间";
            }
        } else {
            // The care tab always sends send_type 1 and only requires one of the two care
            // locations to be chosen.
            sendType = "1";
            if (TagChecker.hasTag(tuoguanKidHomeToggle, "unselect") && TagChecker.hasTag(tuoguanCareHomeToggle, "unselect")) {
                message = "请选择托管至自己家或者托管员家";
            }
        }
        // A non-empty message aborts before any request is built or the loading dialog shown; the
        // form state is untouched, so the user can correct it and resubmit.
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.show(this, message);
            return;
        }
        // Builds a comma-separated list of label codes in a fixed order: 1 for nanny only, 3 for
        // car only, 4 for nearby. With nanny and nearby selected, 1 and 4 are joined with a comma.
        // With no label selected an empty string is sent.
        String labeldata = "";
        if (TagChecker.hasTag(onlyNannyToggle, "select")) {//只要保姆
            labeldata = "1";
        }
        if (TagChecker.hasTag(onlyCarToggle, "select")) {//只要车
            if (TextUtils.isEmpty(labeldata)) {
                labeldata = "3";
            } else {
                labeldata = StringFormatter.join(labeldata, ",", "3");
            }
        }
        if (TagChecker.hasTag(nearbyToggle, "select")) {//一公里范围内
            if (TextUtils.isEmpty(labeldata)) {
                labeldata = "4";
            } else {
                labeldata = StringFormatter.join(labeldata, ",", "4");
            }
        }
        labelData = labeldata;
        notes = notesEdit.getText().toString();
        // The create launch posts to createOrderUrl with the launch's user and counterpart ids and
        // answers through Release2OrderCallback. Any other launch posts to sendNeedUrl as the
        // signed-in user and answers through Release2Callback.
        if (TextUtils.equals(orderType, "create")) {
            // The total is whatever the last refresh left. submitOrder runs inside onClick, and
            // that method's finally refresh happens after this value is read, so price reflects
            // the state after the previous click or tip update.
            price = String.valueOf(TextUtils.equals("1", needType) ? typeOneTotal : typeTwoTotal);
            // The loading dialog is created once and reused across submits. ResultHandler
            // dismisses it whenever any message arrives.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            loadingDialog.message = "";
            OkHttpClient client = DialogHelper.showProgressAndNewClient(loadingDialog);
            // 网络请求
            FormBody.Builder formBuilder;
            JSONObject priceJson;
            // The tab decides which pair of JSON objects is sent: json carries the options and
            // fee_json the prices. Choices on the inactive tab are not sent.
            if (TextUtils.equals("1", needType)) {
                formBuilder = new FormBody.Builder();
                formBuilder.add("user_id", userId);
                formBuilder.add("receive_id", receiveId);
                formBuilder.add("need_type", needType);
                formBuilder.add("send_type", sendType);
                formBuilder.add("notes", notes);//备注
                formBuilder.add("children", childIds);//小孩id
                formBuilder.add("labeldata", labelData);
                formBuilder.add("price", price);
                formBuilder.add("workrange", pickupDate);
                formBuilder.add("json", dayOptionsJson.toString());
                priceJson = dayPricesJson;
            } else {
                formBuilder = new FormBody.Builder();
                formBuilder.add("user_id", userId);
                formBuilder.add("receive_id", receiveId);
                formBuilder.add("need_type", needType);
                formBuilder.add("send_type", sendType);
                formBuilder.add("notes", notes);
                formBuilder.add("children", childIds);
                formBuilder.add("labeldata", labelData);
                formBuilder.add("price", price);
                formBuilder.add("workrange", pickupDate);
                formBuilder.add("json", tuoguanOptionsJson.toString());
                priceJson = tuoguanPricesJson;
            }
            formBuilder.add("fee_json", priceJson.toString());
            FormBody formBody = formBuilder.build();
            Log.e("TAG", "22续签commitNetOrder: userid = " + userId + "--receiveid= " + receiveId);
            Call call = HttpRequestHelper.newPostCall(new Request.Builder(), ApiConfig.createOrderUrl, formBody, client);
            Release2OrderCallback createOrderCallback = new Release2OrderCallback(this);
            call.enqueue(createOrderCallback);
        } else {
            price = String.valueOf(TextUtils.equals("1", needType) ? typeOneTotal : typeTwoTotal);
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            loadingDialog.message = "";
            OkHttpClient client = DialogHelper.showProgressAndNewClient(loadingDialog);
            // 网络请求
            FormBody.Builder formBuilder;
            JSONObject priceJson;
            if (TextUtils.equals("1", needType)) {
                formBuilder = new FormBody.Builder();
                // This path identifies the requester by the user object's own id and sends no
                // receive_id. The remaining fields match the create path.
                formBuilder.add("user_id", user.getId());
                formBuilder.add("need_type", needType);
                formBuilder.add("send_type", sendType);
                formBuilder.add("notes", notes);
                formBuilder.add("children", childIds);
                formBuilder.add("labeldata", labelData);
                formBuilder.add("price", price);
                formBuilder.add("workrange", pickupDate);
                formBuilder.add("json", dayOptionsJson.toString());
                priceJson = dayPricesJson;
            } else {
                formBuilder = new FormBody.Builder();
                formBuilder.add("user_id", user.getId());
                formBuilder.add("need_type", needType);
                formBuilder.add("send_type", sendType);
                formBuilder.add("notes", notes);
                formBuilder.add("children", childIds);
                formBuilder.add("labeldata", labelData);
                formBuilder.add("price", price);
                formBuilder.add("workrange", pickupDate);
                formBuilder.add("json", tuoguanOptionsJson.toString());
                priceJson = tuoguanPricesJson;
            }
            formBuilder.add("fee_json", priceJson.toString());
            FormBody formBody = formBuilder.build();
            Call call = HttpRequestHelper.newPostCall(new Request.Builder(), ApiConfig.sendNeedUrl, formBody, client);

            Release2Callback callback = new Release2Callback(this);
            call.enqueue(callback);
        }
    }

    /**
     * Flips a multi-select option. A view tagged unselect becomes select with the filled
     * background; any other tag becomes unselect. That tag string is the state every other method
     * reads.
     */
    public final void toggleOption(TextView option) {
        if (TagChecker.hasTag(option, "unselect")) {
            option.setTag("select");
            option.setBackgroundResource(R.drawable.shape_zhifu);
            option.setTextColor(getResources().getColor(R.color.color_white));
        } else {
            option.setTag("unselect");
            option.setBackgroundResource(R.drawable.shape_pingjia);
            option.setTextColor(getResources().getColor(R.color.color_666666));
        }
    }

    /**
     * Same flip as toggleOption but with the label backgrounds. It is used only for the three
     * preference labels that feed labeldata in submitOrder.
     */
    public final void toggleLabel(TextView label) {
        if (TagChecker.hasTag(label, "unselect")) {
            label.setTag("select");
            label.setBackgroundResource(R.drawable.shape_biaoqian_fabu_select);
            label.setTextColor(getResources().getColor(R.color.color_white));
        } else {
            label.setTag("unselect");
            label.setBackgroundResource(R.drawable.shape_biaoqian_fabu);
            label.setTextColor(getResources().getColor(R.color.color_666666));
        }
    }

    // 二选一：选中第一个，取消第二个；第一个已选中时不变
    public final void selectOption(TextView selected, TextView other) {
        // getTag must be non-null here; a null tag throws NullPointerException, which onClick's
        // catch logs before its finally refresh still runs. Since a click on the already-selected
        // view changes nothing, a pair cannot be cleared by clicking, and callers' follow-up put
        // or remove calls simply repeat.
        Log.e("TAG", "tag3 = " + selected.getTag().toString());
        if (TextUtils.equals("unselect", selected.getTag().toString())) {
            selected.setTag("select");
            selected.setBackgroundResource(R.drawable.shape_zhifu);
            selected.setTextColor(getResources().getColor(R.color.color_white));
            other.setTag("unselect");
            other.setBackgroundResource(R.drawable.shape_pingjia);
            other.setTextColor(getResources().getColor(R.color.color_666666));
        }
    }

    /**
     * Rebuilds the day-care breakdown from scratch. It hides every row, zeroes typeOneTotal, then
     * walks the key names of the prices object; for each known key it shows the row, prints the
     * stored string and adds the matching fee field. Example: with keys 下午上学接送 and 晚上托管提供晚餐,
     * pickupFee 10.0 and dinnerFee 15.0 give a total of 25.0.
     */
    public final void showDayCarePrice(JSONObject jsonObject) {
        hidePriceRows();
        typeOneTotal = 0.0;
        // A null object, or one with no names, leaves every row hidden and shows a total of zero.
        if (jsonObject != null) {
            JSONArray jsonArray = jsonObject.names();
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (TextUtils.equals("", jsonArray.optString(i))) {
                        morningCareDetailRow.setVisibility(View.VISIBLE);
                        morningCareLabel.setText("");
                        morningCareValue.setText(jsonObject.optString(""));
                        typeOneTotal += pickupFee;
                    }
                    if (TextUtils.equals("", jsonArray.optString(i))) {
                        eveningSendDetailRow.setVisibility(View.VISIBLE);
                        eveningSendLabel.setText("");
                        eveningSendValue.setText(jsonObject.optString(""));
                        typeOneTotal += pickupFee;
                    }
                    if (TextUtils.equals("晚上托管时长", jsonArray.optString(i))) {
                        eveningTimeDetailRow.setVisibility(View.VISIBLE);
                        eveningTimeLabel.setText("晚上托管时长");
                        eveningTimeValue.setText(jsonObject.optString("晚上托管时长"));
                        // The duration fee is recomputed from eveningDays rather than taken from
                        // the stored string. For example, eveningCareFee 20.0 over 3 days adds
                        // 60.0.
                        typeOneTotal += eveningCareFee * eveningDays;
                    }
                    if (TextUtils.equals("晚上托管提供晚餐", jsonArray.optString(i))) {
                        eveningDinnerDetailRow.setVisibility(View.VISIBLE);
                        eveningDinnerLabel.setText("晚上托管提供晚餐");
                        eveningDinnerValue.setText(jsonObject.optString("晚上托管提供晚餐"));
                        typeOneTotal += dinnerFee;
                    }
                    if (TextUtils.equals("晚上托管提供作业辅导", jsonArray.optString(i))) {
                        eveningTutorDetailRow.setVisibility(View.VISIBLE);
                        eveningTutorLabel.setText("晚上托管提供作业辅导");
                        eveningTutorValue.setText(jsonObject.optString("晚上托管提供作业辅导"));
                        typeOneTotal += homeworkFee;
                    }
                    // The key is built from the prefix plus noonReturnSuffix, so this row appears
                    // only when the stored price key was built with the current suffix.
                    if (TextUtils.equals("中午放学接回至" + noonReturnSuffix, jsonArray.optString(i))) {
                        noonPickupDetailRow.setVisibility(View.VISIBLE);
                        noonPickupLabel.setText("中午放学接回至" + noonReturnSuffix);
                        noonPickupValue.setText(jsonObject.optString("中午放学接回至" + noonReturnSuffix));
                        typeOneTotal += pickupFee;
                    }
                    if (TextUtils.equals("下午上学接送", jsonArray.optString(i))) {
                        noonSendDetailRow.setVisibility(View.VISIBLE);
                        noonSendLabel.setText("下午上学接送");
                        noonSendValue.setText(jsonObject.optString("下午上学接送"));
                        typeOneTotal += pickupFee;
                    }
                    if (TextUtils.equals("", jsonArray.optString(i))) {
                        noonDinnerDetailRow.setVisibility(View.VISIBLE);
                        noonDinnerLabel.setText("");
                        noonDinnerValue.setText(jsonObject.optString(""));
                        typeOneTotal += dinnerFee;
                    }
                    if (TextUtils.equals("打赏金额", jsonArray.optString(i))) {
                        tipDetailRow.setVisibility(View.VISIBLE);
                        tipLabel.setText("");
                        tipValue.setText(jsonObject.optString("打赏金额"));
                        // Empty tip text also makes parseDouble throw. The catch then leaves the
                        // total without a tip, although the tip row has already been made visible.
                        try {
                            typeOneTotal += Double.parseDouble(tipEdit.getText().toString());
                        } catch (NumberFormatException e) {
                            // a lone "." in the tip field adds no tip
                        }
                    }
                }
            }
        }
        DoubleTextAppender.appendAndShow(new StringBuilder().append(""), typeOneTotal, totalText);
    }

    /**
     * Same rebuild as showDayCarePrice for the care tab. It zeroes typeTwoTotal and shows the care
     * lines in the day-care detail rows. Example: when the care, meal and tutoring entries are
     * present, eveningCareFee 20.0 over 3 days gives 60.0, two meals at dinnerFee 15.0 give 30.0,
     * and homeworkFee 25.0 brings the total to 115.0.
     */
    public final void showFullCarePrice(JSONObject jsonObject) {
        hidePriceRows();
        typeTwoTotal = 0.0;
        if (jsonObject != null) {
            JSONArray jsonArray = jsonObject.names();
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (TextUtils.equals("", jsonArray.optString(i))) {
                        morningCareDetailRow.setVisibility(View.VISIBLE);
                        morningCareLabel.setText("");
                        morningCareValue.setText(jsonObject.optString(""));
                        typeTwoTotal += eveningCareFee * tuoguanDays;
                    }
                    if (TextUtils.equals("", jsonArray.optString(i))) {
                        eveningSendDetailRow.setVisibility(View.VISIBLE);
                        eveningSendLabel.setText("");
                        eveningSendValue.setText(jsonObject.optString(""));
                        typeTwoTotal += tuoguanProvideDays * dinnerFee;
                    }
                    if (TextUtils.equals("提供作业辅导", jsonArray.optString(i))) {
                        eveningTimeDetailRow.setVisibility(View.VISIBLE);
                        eveningTimeLabel.setText("提供作业辅导");
                        eveningTimeValue.setText(jsonObject.optString("提供作业辅导"));
                        typeTwoTotal += homeworkFee;
                    }
                    if (TextUtils.equals("打赏金额", jsonArray.optString(i))) {
                        tipDetailRow.setVisibility(View.VISIBLE);
                        tipLabel.setText("");
                        tipValue.setText(jsonObject.optString("打赏金额"));
                        try {
                            typeTwoTotal += Double.parseDouble(tipEdit.getText().toString());
                        } catch (NumberFormatException e) {
                            // a lone "." in the tip field adds no tip
                        }
                    }
                }
            }
        }
        DoubleTextAppender.appendAndShow(new StringBuilder().append(""), typeTwoTotal, totalText);
    }

    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick()) {//限制短期间重复点击
            return;
        }
        // Any JSON put or remove below can throw JSONException, and a null tag throws
        // NullPointerException. The catch logs either one, and the finally still redraws the
        // breakdown, so a click that failed partway shows whatever JSON state it left.
        try {

            switch (v.getId()) {
                // The tabs only swap panels and needType. Each tab keeps its own options and
                // prices objects, so choices made on the other tab stay and reappear when
                // switching back.
                case R.id.ll_left:
                    leftTabText.setTextColor(getResources().getColor(R.color.color_333333));
                    rightTabText.setTextColor(getResources().getColor(R.color.color_999999));
                    leftTabLayout.setBackgroundResource(R.drawable.shape_rl_left);
                    rightTabLayout.setBackgroundColor(getResources().getColor(R.color.color_white));
                    leftTabLayout.setTag("select");
                    rightTabLayout.setTag("unselect");
                    morningPanel.setVisibility(View.VISIBLE);
                    tuoguanPanel.setVisibility(View.GONE);
                    needType = "1";
                    break;
                case R.id.ll_right:
                    leftTabText.setTextColor(getResources().getColor(R.color.color_999999));
                    rightTabText.setTextColor(getResources().getColor(R.color.color_333333));
                    leftTabLayout.setBackgroundColor(getResources().getColor(R.color.color_white));
                    rightTabLayout.setBackgroundResource(R.drawable.shape_rl_left);
                    leftTabLayout.setTag("unselect");
                    rightTabLayout.setTag("select");
                    morningPanel.setVisibility(View.GONE);
                    tuoguanPanel.setVisibility(View.VISIBLE);
                    needType = "3";
                    break;

                case R.id.tv_jiezou://接走
                    toggleOption(morningPickupToggle);
                    // Uses the stored morning time, which is null until its dialog has been
                    // confirmed. Android's JSONObject.put removes the key when given a null value,
                    // so the key appears only once a time exists.
                    if (TextUtils.equals("select", morningPickupToggle.getTag().toString())) {
                        dayOptionsJson.put("早上接走时间", morningPickupTime);
                        dayPricesJson.put("", "" + pickupFee);
                    } else {
                        dayOptionsJson.remove("早上接走时间");
                        dayPricesJson.remove("");
                    }
                    break;
                case R.id.tv_jiehui://接回
                    toggleOption(eveningReturnToggle);
                    // Selecting the evening return re-applies the care sub-options from their
                    // current toggles, so earlier choices on dinner and tutoring come back.
                    // Deselecting it removes every evening key from both objects.
                    if (TextUtils.equals("select", eveningReturnToggle.getTag().toString())) {
                        eveningReturnLayout.setVisibility(View.VISIBLE);
                        eveningTuoguanLayout.setVisibility(View.VISIBLE);
                        dayOptionsJson.put("晚上接回时间", eveningReturnTime);
                        dayPricesJson.put("", "" + pickupFee);
                        if (TextUtils.equals("select", eveningTuoguanToggle.getTag().toString())) {
                            dayOptionsJson.put("晚上接回至托管员家看护", eveningDays + "");
                            dayPricesJson.put("晚上托管时长", eveningDays + "" + eveningCareFee);
                            if (TextUtils.equals("select", eveningFinishToggle.getTag().toString())) {//晚餐
                                dayOptionsJson.put("晚上托管提供晚餐", "");
                                dayPricesJson.put("晚上托管提供晚餐", "" + dinnerFee);
                            } else {
                                dayOptionsJson.remove("晚上托管提供晚餐");
                                dayPricesJson.remove("晚上托管提供晚餐");
                            }
                            if (TextUtils.equals("select", tutorToggle.getTag().toString())) {//作业辅导
                                dayOptionsJson.put("晚上托管提供作业辅导", "");
                                dayPricesJson.put("晚上托管提供作业辅导", "" + homeworkFee);
                            } else {
                                dayOptionsJson.remove("晚上托管提供作业辅导");
                                dayPricesJson.remove("晚上托管提供作业辅导");
                            }
                        } else {
                            dayPricesJson.remove("晚上托管时长");
                            dayPricesJson.remove("晚上托管提供晚餐");
                            dayPricesJson.remove("晚上托管提供作业辅导");
                            dayOptionsJson.remove("晚上接回至托管员家看护");
                            dayOptionsJson.remove("晚上托管提供晚餐");
                            dayOptionsJson.remove("晚上托管提供作业辅导");
                        }
                    } else {
                        eveningReturnLayout.setVisibility(View.GONE);
                        dayPricesJson.remove("");
                        dayPricesJson.remove("晚上托管时长");
                        dayPricesJson.remove("晚上托管提供晚餐");
                        dayPricesJson.remove("晚上托管提供作业辅导");
                        dayOptionsJson.remove("晚上接回时间");
                        dayOptionsJson.remove("晚上接回至托管员家看护");
                        dayOptionsJson.remove("晚上托管提供晚餐");
                        dayOptionsJson.remove("晚上托管提供作业辅导");
                    }
                    break;

                case R.id.tv_wans_xu://需要
                    selectOption(eveningTuoguanToggle, eveningTuoguanNoToggle);
                    // Re-enabling evening care restores the dinner and tutoring entries from their
                    // toggles instead of resetting them, and shows the duration controls.
                    if (TextUtils.equals("select", eveningTuoguanToggle.getTag().toString())) {
                        dayOptionsJson.put("晚上接回至托管员家看护", eveningDays + "");
                        dayPricesJson.put("晚上托管时长", eveningDays + "" + eveningCareFee);
                        if (TextUtils.equals("select", eveningFinishToggle.getTag().toString())) {
                            dayOptionsJson.put("晚上托管提供晚餐", "");
                            dayPricesJson.put("晚上托管提供晚餐", "" + dinnerFee);
                        } else {
                            dayOptionsJson.remove("晚上托管提供晚餐");
                            dayPricesJson.remove("晚上托管提供晚餐");
                        }
                        if (TextUtils.equals("select", tutorToggle.getTag().toString())) {
                            dayOptionsJson.put("晚上托管提供作业辅导", "");
                            dayPricesJson.put("晚上托管提供作业辅导", "" + homeworkFee);
                        } else {
                            dayOptionsJson.remove("晚上托管提供作业辅导");
                            dayPricesJson.remove("晚上托管提供作业辅导");
                        }
                        tuoguanTimeLayout.setVisibility(View.VISIBLE);
                    } else {
                        tuoguanTimeLayout.setVisibility(View.GONE);
                    }
                    break;
                case R.id.tv_wans_bu_xu://不需要
                    selectOption(eveningTuoguanNoToggle, eveningTuoguanToggle);
                    if (TextUtils.equals("select", eveningTuoguanNoToggle.getTag().toString())) {
                        dayOptionsJson.remove("晚上接回至托管员家看护");
                        dayOptionsJson.remove("晚上托管提供晚餐");
                        dayOptionsJson.remove("晚上托管提供作业辅导");
                        dayPricesJson.remove("晚上托管时长");
                        dayPricesJson.remove("晚上托管提供晚餐");
                        dayPricesJson.remove("晚上托管提供作业辅导");
                        tuoguanTimeLayout.setVisibility(View.GONE);
                    } else {
                        tuoguanTimeLayout.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.rl_time_jian://晚上接回至托管员家看护时长 减
                    // Clamped at one: pressing minus at 1 keeps 1, and at 3 gives 2. The options
                    // entry, the prices entry and both labels are rewritten after every press.
                    if (eveningDays == 1) {
                        eveningDays = 1;
                    } else {
                        eveningDays--;
                    }
                    dayOptionsJson.put("晚上接回至托管员家看护", eveningDays + "");
                    dayPricesJson.put("晚上托管时长", eveningDays + "" + eveningCareFee);
                    eveningDaysText.setText(eveningDays + "");
                    tuoguanTimePriceText.setText(eveningDays + "" + eveningCareFee);
                    break;
                case R.id.rl_time_jia://晚上接回至托管员家看护时长 加
                    // No upper bound. Each press rewrites the same four places as the minus case.
                    eveningDays++;
                    dayOptionsJson.put("晚上接回至托管员家看护", eveningDays + "");
                    dayPricesJson.put("晚上托管时长", eveningDays + "" + eveningCareFee);
                    eveningDaysText.setText(eveningDays + "");
                    tuoguanTimePriceText.setText(eveningDays + "" + eveningCareFee);
                    break;
                case R.id.tv_wanc_bu_xu://不需要晚餐
                    // The entry is removed only when the clicked view ends up tagged select. A
                    // view whose tag is neither value is left alone by selectOption and skips this
                    // step.
                    selectOption(eveningFinishNoToggle, eveningFinishToggle);
                    if (TextUtils.equals("select", eveningFinishNoToggle.getTag().toString())) {
                        dayOptionsJson.remove("晚上托管提供晚餐");
                        dayPricesJson.remove("晚上托管提供晚餐");
                    }
                    break;
                case R.id.tv_wanc_xu://需要晚餐
                    selectOption(eveningFinishToggle, eveningFinishNoToggle);
                    if (TextUtils.equals("select", eveningFinishToggle.getTag().toString())) {
                        dayOptionsJson.put("晚上托管提供晚餐", "");
                        dayPricesJson.put("晚上托管提供晚餐", "" + dinnerFee);
                    }
                    break;
                case R.id.tv_fudao_xu://需要作业辅导
                    selectOption(tutorToggle, eveningTutorToggle);
                    if (TextUtils.equals("select", tutorToggle.getTag().toString())) {
                        dayOptionsJson.put("晚上托管提供作业辅导", "");
                        dayPricesJson.put("晚上托管提供作业辅导", "" + homeworkFee);
                    }
                    break;
                case R.id.tv_wanc_fudao_xu://不需要作业辅导
                    selectOption(eveningTutorToggle, tutorToggle);
                    if (TextUtils.equals("select", eveningTutorToggle.getTag().toString())) {
                        dayOptionsJson.remove("晚上托管提供作业辅导");
                        dayPricesJson.remove("晚上托管提供作业辅导");
                    }
                    break;
                case R.id.tv_zhongwu_jiezou://中午放学接回
                    toggleOption(noonPickupToggle);
                    // Selecting noon pickup shows the destination choice and re-applies whichever
                    // destination is already selected. With neither destination selected, the
                    // destination option is removed.
                    if (TextUtils.equals("select", noonPickupToggle.getTag().toString())) {
                        noonReturnLayout.setVisibility(View.VISIBLE);
                        dayOptionsJson.put("中午放学接回时间", noonPickupTime);
                        dayPricesJson.put("中午放学接回至", "" + pickupFee);
                        if (TextUtils.equals("select", noonKidHomeToggle.getTag().toString())) {
                            noonReturnSuffix = "";
                            dayOptionsJson.put("中午放学接回至", "");
                        } else if (TextUtils.equals("select", noonTuoguanHomeToggle.getTag().toString())) {
                            noonReturnSuffix = "";
                            dayOptionsJson.put("中午放学接回至", "");
                        } else {
                            dayOptionsJson.remove("中午放学接回至");
                        }
                    } else {
                        noonReturnLayout.setVisibility(View.GONE);
                        dayOptionsJson.remove("中午放学接回时间");
                        dayPricesJson.remove("中午放学接回至");
                    }
                    break;
                case R.id.tv_zhongwu_xu://中午 需要
                    selectOption(noonSelectToggle, noonDeselectToggle);
                    // Selecting the noon block reveals it and rebuilds its two entries from the
                    // pickup and afternoon toggles. The opposite choice hides the block and clears
                    // those entries.
                    if (TextUtils.equals("select", noonSelectToggle.getTag().toString())) {
                        noonPickupLayout.setVisibility(View.VISIBLE);
                        if (TextUtils.equals("select", noonPickupToggle.getTag().toString())) {
                            dayOptionsJson.put("中午放学接回时间", noonPickupTime);
                            dayPricesJson.put("中午放学接回至", "" + pickupFee);
                        } else {
                            dayOptionsJson.remove("中午放学接回时间");
                            dayPricesJson.remove("中午放学接回至");
                        }
                        if (TextUtils.equals("select", noonReturnToggle.getTag().toString())) {
                            dayOptionsJson.put("下午上学接送", afternoonTime);
                            dayPricesJson.put("下午上学接送", "" + pickupFee);
                        } else {
                            dayOptionsJson.remove("下午上学接送");
                            dayPricesJson.remove("下午上学接送");
                        }
                    } else {
                        noonPickupLayout.setVisibility(View.GONE);
                    }
                    break;
                case R.id.tv_zhonwu_xu://中午 不需要
                    selectOption(noonDeselectToggle, noonSelectToggle);
                    if (TextUtils.equals("select", noonDeselectToggle.getTag().toString())) {
                        noonPickupLayout.setVisibility(View.GONE);
                        dayOptionsJson.remove("中午放学接回时间");
                        dayOptionsJson.remove("");
                        dayOptionsJson.remove("下午上学接送");
                        dayPricesJson.remove("中午放学接回至");
                        dayPricesJson.remove("下午上学接送");
                    } else {
                        noonPickupLayout.setVisibility(View.VISIBLE);
                    }
                    break;

                case R.id.tv_zhongwu_jiehui://下午上学接送
                    toggleOption(noonReturnToggle);
                    if (TextUtils.equals("select", noonReturnToggle.getTag().toString())) {
                        dayOptionsJson.put("下午上学接送", afternoonTime);
                        dayPricesJson.put("下午上学接送", "" + pickupFee);
                    } else {
                        dayOptionsJson.remove("下午上学接送");
                        dayPricesJson.remove("下午上学接送");
                    }
                    break;
                case R.id.tv_zhongwu_kid_home://小孩家
                    selectOption(noonKidHomeToggle, noonTuoguanHomeToggle);
                    // Choosing the child's home hides the lunch block and drops the lunch entries,
                    // because lunch is offered only with the carer's home. The price key is stored
                    // with the current suffix so that showDayCarePrice can match it.
                    if (TextUtils.equals("select", noonKidHomeToggle.getTag().toString())) {
                        noonReturnSuffix = "";
                        dayOptionsJson.put("中午放学接回至", "");
                        dayPricesJson.put("中午放学接回至" + noonReturnSuffix, "" + pickupFee);
                        dayPricesJson.remove("中午放学接回至托管员家");
                        noonCanLayout.setVisibility(View.GONE);
                        dayOptionsJson.remove("");
                        dayPricesJson.remove("");
                    }
                    break;
                case R.id.tv_zhonwu_tuoguan_home://托管员家
                    selectOption(noonTuoguanHomeToggle, noonKidHomeToggle);
                    // Choosing the carer's home shows the lunch block and syncs the lunch entries
                    // with the current lunch toggle, adding dinnerFee when lunch is wanted.
                    if (TextUtils.equals("select", noonTuoguanHomeToggle.getTag().toString())) {
                        noonReturnSuffix = "";
                        dayOptionsJson.put("中午放学接回至", "");
                        dayPricesJson.put("中午放学接回至" + noonReturnSuffix, "" + pickupFee);
                        dayPricesJson.remove("中午放学接回至小孩家");
                        noonCanLayout.setVisibility(View.VISIBLE);
                        if (!TextUtils.equals("select", noonFinishToggle.getTag().toString())) {
                            dayOptionsJson.remove("");
                            dayPricesJson.remove("");
                        } else {
                            dayOptionsJson.put("", "");
                            dayPricesJson.put("", "" + dinnerFee);
                        }
                    }
                    break;
                case R.id.tv_zhongwu_wuc_xu://需要午餐
                    selectOption(noonFinishToggle, noonFinishNoToggle);
                    if (TextUtils.equals("select", noonFinishToggle.getTag().toString())) {
                        dayOptionsJson.put("", "");
                        dayPricesJson.put("", "" + dinnerFee);
                    }
                    break;
                case R.id.tv_zhonwu_wuc_bu://不需要午餐
                    selectOption(noonFinishNoToggle, noonFinishToggle);
                    if (TextUtils.equals("select", noonFinishNoToggle.getTag().toString())) {
                        dayOptionsJson.remove("");
                        dayPricesJson.remove("");
                    }
                    break;
                case R.id.tv_tuoguan_kid_home://托管至自己家
                    selectOption(tuoguanKidHomeToggle, tuoguanCareHomeToggle);
                    // Only one location key is kept in the options object, and the day count is
                    // written under it. The door-to-door choice is shown only for the carer's
                    // home.
                    if (TextUtils.equals("select", tuoguanKidHomeToggle.getTag().toString())) {
                        doorLayout.setVisibility(View.GONE);
                        tuoguanOptionsJson.put("托管至自己家", tuoguanDays + "");
                        tuoguanOptionsJson.remove("托管至托管员家");
                        tuoguanPricesJson.put("", tuoguanDays + "" + eveningCareFee);
                    }
                    break;
                case R.id.tv_tuoguan_tuoguan_home://托管至托管员家
                    selectOption(tuoguanCareHomeToggle, tuoguanKidHomeToggle);
                    if (TextUtils.equals("select", tuoguanCareHomeToggle.getTag().toString())) {
                        doorLayout.setVisibility(View.VISIBLE);
                        tuoguanOptionsJson.put("托管至托管员家", tuoguanDays + "");
                        tuoguanOptionsJson.remove("托管至自己家");
                        tuoguanPricesJson.put("", tuoguanDays + "" + eveningCareFee);
                    }
                    break;
                // The door choice changes only the toggle state; it is not written to either JSON
                // object and is not sent with the request.
                case R.id.tv_tuoguan_shangmen_no://托管是否上门 no
                    selectOption(doorNoToggle, doorYesToggle);
                    break;
                case R.id.tv_tuoguan_shangmen_yes://上门接送
                    selectOption(doorYesToggle, doorNoToggle);
                    break;

                case R.id.tv_tuoguan_date://托管日期选择
                    showTuoguanDateDialog();
                    break;
                case R.id.tv_time_start_tuoguan_select://开始托管时间选择
                    showTuoguanStartTimeDialog();
                    break;
                case R.id.rl_time_jian_tuoguan://托管时长的减
                    // Same clamp at one as the evening counter. Whichever location is selected
                    // gets the new day count, so the options stay in step with the label; with
                    // neither selected, only the price entry and labels change.
                    if (tuoguanDays == 1) {
                        tuoguanDays = 1;
                    } else {
                        tuoguanDays--;
                    }
                    tuoguanDaysText.setText(tuoguanDays + "");
                    if (TextUtils.equals("select", tuoguanKidHomeToggle.getTag().toString())) {
                        tuoguanOptionsJson.put("托管至自己家", tuoguanDays + "");
                        tuoguanOptionsJson.remove("托管至托管员家");
                    }
                    if (TextUtils.equals("select", tuoguanCareHomeToggle.getTag().toString())) {
                        tuoguanOptionsJson.remove("托管至自己家");
                        tuoguanOptionsJson.put("托管至托管员家", tuoguanDays + "");
                    }
                    tuoguanDaysPriceText.setText(tuoguanDays + "" + eveningCareFee);
                    tuoguanPricesJson.put("", tuoguanDays + "" + eveningCareFee);
                    break;
                case R.id.rl_time_jia_tuoguan://托管时长的加
                    tuoguanDays++;
                    tuoguanDaysText.setText(tuoguanDays + "");
                    if (TextUtils.equals("select", tuoguanKidHomeToggle.getTag().toString())) {
                        tuoguanOptionsJson.put("托管至自己家", tuoguanDays + "");
                        tuoguanOptionsJson.remove("托管至托管员家");
                    }
                    if (TextUtils.equals("select", tuoguanCareHomeToggle.getTag().toString())) {
                        tuoguanOptionsJson.remove("托管至自己家");
                        tuoguanOptionsJson.put("托管至托管员家", tuoguanDays + "");
                    }
                    tuoguanDaysPriceText.setText(tuoguanDays + "" + eveningCareFee);
                    tuoguanPricesJson.put("", tuoguanDays + "" + eveningCareFee);
                    break;
                case R.id.tv_tuoguan__tigong_no://不提供餐
                    // Declining meals hides the count controls and removes the meal entries. The
                    // count itself is kept, so choosing meals again restores the previous number.
                    selectOption(tuoguanProvideNo, tuoguanProvideYes);
                    if (TextUtils.equals("select", tuoguanProvideNo.getTag().toString())) {
                        canCountLayout.setVisibility(View.GONE);
                        tuoguanOptionsJson.remove("");
                        tuoguanPricesJson.remove("");
                    }
                    break;
                case R.id.tv_tuoguan__tigong_yes://提供餐
                    selectOption(tuoguanProvideYes, tuoguanProvideNo);
                    if (TextUtils.equals("select", tuoguanProvideYes.getTag().toString())) {
                        canCountLayout.setVisibility(View.VISIBLE);
                        tuoguanOptionsJson.put("", tuoguanProvideDays + "");
                        tuoguanPricesJson.put("", tuoguanProvideDays + "" + dinnerFee);
                    }
                    break;
                case R.id.rl_tigong_jian_tuoguan://托管 餐的数量的减
                    // Clamped at one like the other counters. Two meals at dinnerFee 15.0 add 30.0
                    // in showFullCarePrice.
                    if (tuoguanProvideDays == 1) {
                        tuoguanProvideDays = 1;
                    } else {
                        tuoguanProvideDays--;
                    }
                    tuoguanProvideCountText.setText(tuoguanProvideDays + "");
                    tuoguanOptionsJson.put("", tuoguanProvideDays + "");
                    tuoguanProvidePriceText.setText(tuoguanProvideDays + "" + dinnerFee);
                    tuoguanPricesJson.put("", tuoguanProvideDays + "" + dinnerFee);
                    break;
                case R.id.rl_tigong_jia_tuoguan://托管 餐的数量的加
                    tuoguanProvideDays++;
                    tuoguanProvideCountText.setText(tuoguanProvideDays + "");
                    tuoguanOptionsJson.put("", tuoguanProvideDays + "");
                    tuoguanProvidePriceText.setText(tuoguanProvideDays + "" + dinnerFee);
                    tuoguanPricesJson.put("", tuoguanProvideDays + "" + dinnerFee);
                    break;
                case R.id.tv_tuoguan_fudao_yes://提供作业辅导
                    // Unlike the other pairs, put and remove here run unconditionally after
                    // selectOption. Repeating them is harmless, because put overwrites and
                    // removing an absent key changes nothing.
                    selectOption(tuoguanTutorYes, tuoguanTutorNo);
                    tuoguanOptionsJson.put("提供作业辅导", "");
                    tuoguanPricesJson.put("提供作业辅导", "" + homeworkFee);
                    break;
                case R.id.tv_tuoguan_fudao_no://不提供作业辅导
                    selectOption(tuoguanTutorNo, tuoguanTutorYes);
                    tuoguanOptionsJson.remove("提供作业辅导");
                    tuoguanPricesJson.remove("提供作业辅导");
                    break;
                case R.id.iv_add_kid: {//添加孩子
                    // Passes the user along. The child list is requested again by onResume when
                    // this screen comes back.
                    Intent intent = new Intent(this, AddKidActivity.class);
                    intent.putExtra("userBean", user);
                    startActivity(intent);
                    break;
                }
                case R.id.tv_kid1:
                    // The kid buttons act as a radio group that can also be cleared. Selecting one
                    // unselects the others and takes that child's id; clicking the selected one
                    // empties childIds, which submitOrder then rejects. At most one child id is
                    // held.
                    if (TextUtils.equals("unselect", kidOneText.getTag().toString())) {
                        kidOneText.setBackgroundResource(R.drawable.shape_zhifu);
                        kidOneText.setTextColor(getResources().getColor(R.color.color_white));
                        kidOneText.setTag("select");
                        kidTwoText.setBackgroundResource(R.drawable.shape_pingjia);
                        kidTwoText.setTextColor(getResources().getColor(R.color.color_333333));
                        kidTwoText.setTag("unselect");
                        kidThreeText.setBackgroundResource(R.drawable.shape_pingjia);
                        kidThreeText.setTextColor(getResources().getColor(R.color.color_333333));
                        kidThreeText.setTag("unselect");
                        childIds = kidList.get(0).getId();
                    } else {
                        kidOneText.setBackgroundResource(R.drawable.shape_pingjia);
                        kidOneText.setTextColor(getResources().getColor(R.color.color_333333));
                        kidOneText.setTag("unselect");
                        childIds = "";
                    }
                    break;
                case R.id.tv_kid2:
                    if (TextUtils.equals("unselect", kidTwoText.getTag().toString())) {
                        kidTwoText.setBackgroundResource(R.drawable.shape_zhifu);
                        kidTwoText.setTextColor(getResources().getColor(R.color.color_white));
                        kidTwoText.setTag("select");
                        kidOneText.setBackgroundResource(R.drawable.shape_pingjia);
                        kidOneText.setTextColor(getResources().getColor(R.color.color_333333));
                        kidOneText.setTag("unselect");
                        kidThreeText.setBackgroundResource(R.drawable.shape_pingjia);
                        kidThreeText.setTextColor(getResources().getColor(R.color.color_333333));
                        kidThreeText.setTag("unselect");
                        childIds = kidList.get(1).getId();
                    } else {
                        kidTwoText.setBackgroundResource(R.drawable.shape_pingjia);
                        kidTwoText.setTextColor(getResources().getColor(R.color.color_333333));
                        kidTwoText.setTag("unselect");
                        childIds = "";
                    }
                    break;
                case R.id.tv_kid3:
                    if (TextUtils.equals("unselect", kidThreeText.getTag().toString())) {
                        kidThreeText.setBackgroundResource(R.drawable.shape_zhifu);
                        kidThreeText.setTextColor(getResources().getColor(R.color.color_white));
                        kidThreeText.setTag("select");
                        kidTwoText.setBackgroundResource(R.drawable.shape_pingjia);
                        kidTwoText.setTextColor(getResources().getColor(R.color.color_333333));
                        kidTwoText.setTag("unselect");

                        kidOneText.setBackgroundResource(R.drawable.shape_pingjia);
                        kidOneText.setTextColor(getResources().getColor(R.color.color_333333));
                        kidOneText.setTag("unselect");
                        childIds = kidList.get(2).getId();
                    } else {
                        kidThreeText.setBackgroundResource(R.drawable.shape_pingjia);
                        kidThreeText.setTextColor(getResources().getColor(R.color.color_333333));
                        kidThreeText.setTag("unselect");
                        childIds = "";
                    }
                    break;
                // Validation and sending run inside this click, before the finally refresh below
                // recomputes the totals.
                case R.id.tv_btn:
                    submitOrder();
                    break;
                // These three labels are independent multi-select toggles; their state is read
                // only when submitOrder builds labeldata.
                case R.id.tv_only_laddy:
                    toggleLabel(onlyNannyToggle);
                    break;
                case R.id.tv_only_car:
                    toggleLabel(onlyCarToggle);
                    break;
                case R.id.tv_fujin_1gl:
                    toggleLabel(nearbyToggle);
                    break;
                // Date and time pickers only open dialogs here; their confirm handlers write the
                // chosen values.
                case R.id.tv_date:
                    showDateDialog();
                    break;
                case R.id.tv_time_jiezou_cv:
                    showMorningPickupTimeDialog();//早上接走
                    break;
                case R.id.tv_time_jiehui_cv:
                    showEveningReturnTimeDialog();//晚上接回
                    break;
                case R.id.tv_time_zhongwu_jiezou_cv:
                    showNoonPickupTimeDialog();
                    break;
                case R.id.tv_time_zhongwu_jiehui_cv:
                    showAfternoonTimeDialog();
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs for every click that passes the fast-click guard, including clicks that threw.
            // After each such click, the breakdown and total match the active tab's prices object.
            Log.e("TAG", dayPricesJson.toString());
            if (TextUtils.equals("1", needType)) {
                showDayCarePrice(dayPricesJson);
            } else {
                showFullCarePrice(tuoguanPricesJson);
            }
        }

    }

    /**
     * Called first by both pricing methods, so rows from the other tab or from removed options do
     * not linger.
     */
    public final void hidePriceRows() {
        morningCareDetailRow.setVisibility(View.GONE);
        eveningSendDetailRow.setVisibility(View.GONE);
        eveningTimeDetailRow.setVisibility(View.GONE);
        eveningDinnerDetailRow.setVisibility(View.GONE);
        eveningTutorDetailRow.setVisibility(View.GONE);
        noonPickupDetailRow.setVisibility(View.GONE);
        noonSendDetailRow.setVisibility(View.GONE);
        noonDinnerDetailRow.setVisibility(View.GONE);
        tipDetailRow.setVisibility(View.GONE);
    }

    /**
     * Built with the no-argument Handler constructor in onCreate, so it is bound to the main
     * thread's Looper and handleMessage may update views. The what code selects the outcome.
     */
    public class ResultHandler extends Handler {
        public ResultHandler() {
        }

        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any incoming message ends the loading state, whatever its code.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            switch (msg.what) {
                // Code 100 only shows a toast and keeps the form open for another attempt.
                case 100:
                    ToastUtil.show(ReleaseActivity2.this, "");
                    break;
                case 1://发布需求成功
                    // On success, MyEventHome is posted on the default EventBus for any subscriber
                    // and this screen is closed.
                    ToastUtil.show(ReleaseActivity2.this, "发布需求成功");
                    EventBus.getDefault().post(new MyEventHome());
                    finish();
                    break;
                case 2://可跳转订单详情
                    // The order id arrives in msg.obj as a String. Confirming opens
                    // OrderDetailActivity for that order and closes this screen; cancelling only
                    // dismisses the prompt.
                    String orderId = (String) msg.obj;
                    MessageDialog messageDialog = new MessageDialog(ReleaseActivity2.this);
                    messageDialog.title = "";
                    messageDialog.message = "";
                    messageDialog.cancelText = "";
                    messageDialog.cancelListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageDialog.dismiss();
                        }
                    };
                    messageDialog.confirmText = "";
                    messageDialog.confirmListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ClickGuard.isFastClick()) {
                                return;
                            }
                            messageDialog.dismiss();
                            Intent intent = new Intent(ReleaseActivity2.this, OrderDetailActivity.class);
                            intent.putExtra("userBean", user);
                            intent.putExtra("orderId", orderId);
                            intent.putExtra("userid", user.getId());
                            startActivity(intent);
                            finish();
                        }
                    };
                    messageDialog.show();
                    break;
                case 3://小孩列表信息
                    // Shows up to three children from kidList, preselects the first and sets
                    // childIds to its id; children beyond the third are not shown. With none, only
                    // the add-child entry is shown and childIds is left as it was.
                    if (kidList == null || kidList.size() == 0) {
                        addKidLayout.setVisibility(View.VISIBLE);
                        kidOneText.setVisibility(View.GONE);
                        kidTwoText.setVisibility(View.GONE);
                        kidThreeText.setVisibility(View.GONE);
                    } else {
                        // With one child only the first button is shown. With two or more, the
                        // first is preselected and the others are reset to unselect, which
                        // replaces any earlier kid selection.
                        if (kidList.size() == 1) {
                            addKidLayout.setVisibility(View.GONE);
                            kidOneText.setVisibility(View.VISIBLE);
                            kidOneText.setTag("select");
                            kidOneText.setBackgroundResource(R.drawable.shape_zhifu);
                            kidTwoText.setVisibility(View.GONE);
                            kidThreeText.setVisibility(View.GONE);
                            kidOneText.setText(kidList.get(0).getKid_name());
                        } else if (kidList.size() == 2) {
                            addKidLayout.setVisibility(View.GONE);
                            kidOneText.setVisibility(View.VISIBLE);
                            kidTwoText.setVisibility(View.VISIBLE);
                            kidThreeText.setVisibility(View.GONE);
                            kidOneText.setTag("select");
                            kidTwoText.setTag("unselect");
                            kidOneText.setBackgroundResource(R.drawable.shape_zhifu);
                            kidTwoText.setBackgroundResource(R.drawable.shape_pingjia);
                            kidThreeText.setBackgroundResource(R.drawable.shape_pingjia);
                            kidOneText.setText(kidList.get(0).getKid_name());
                            kidTwoText.setText(kidList.get(1).getKid_name());
                        } else {
                            addKidLayout.setVisibility(View.GONE);
                            kidOneText.setVisibility(View.VISIBLE);
                            kidTwoText.setVisibility(View.VISIBLE);
                            kidThreeText.setVisibility(View.VISIBLE);
                            kidOneText.setTag("select");
                            kidTwoText.setTag("unselect");
                            kidThreeText.setTag("unselect");
                            kidOneText.setBackgroundResource(R.drawable.shape_zhifu);
                            kidTwoText.setBackgroundResource(R.drawable.shape_pingjia);
                            kidThreeText.setBackgroundResource(R.drawable.shape_pingjia);
                            kidOneText.setText(kidList.get(0).getKid_name());
                            kidTwoText.setText(kidList.get(1).getKid_name());
                            kidThreeText.setText(kidList.get(2).getKid_name());
                        }
                        childIds = kidList.get(0).getId();
                    }
                    break;
            }
        }
    }


}
