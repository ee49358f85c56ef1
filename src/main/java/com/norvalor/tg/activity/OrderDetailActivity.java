/*
 * Loads one order's details and lets the two users tied to it move the order forward by QR scan,
 * confirm button, rating or payment. onCreate finds the views, attaches click listeners built
 * around this activity, reads the order id and user id from the intent and calls
 * requestOrderDetail. That request's OkHttp callback parses the reply into the shared order field
 * and posts message 1 to MainHandler, which calls bindOrderDetail on the main thread. Which panel
 * is visible depends on whether the user id equals the order's user id or the task's user id, and
 * on the order status "0" to "3". The task-user side shows a QR code holding "orderId,status".
 * Scanning it on the other side reaches onActivityResult, which sends status plus one through
 * submitScanResult and reloads the details once the server confirms.
 */
package com.norvalor.tg.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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

import com.alipay.sdk.app.PayTask;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.makeramen.roundedimageview.RoundedImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.norvalor.tg.R;
import com.norvalor.tg.bean.CommentBean;
import com.norvalor.tg.bean.ExpensesBean;
import com.norvalor.tg.bean.KidBean;
import com.norvalor.tg.bean.NeedOrFreeBean;
import com.norvalor.tg.bean.OrderDetailBean;
import com.norvalor.tg.bean.PayResult;
import com.norvalor.tg.bean.Task;
import com.norvalor.tg.bean.UserBean;

import app.ui.action.ErrorMessageFactory;
import app.ui.action.FinishActivityListener;
import app.ui.action.HttpRequestHelper;
import action.KidImageListener;
import app.ui.action.LogHelper;
import app.ui.action.NeedOrFreeBeanFactory;
import app.ui.action.OrderCommentSubmitListener;
import app.ui.action.OrderConfirmListener;
import app.ui.action.OrderDetailPopupListener;
import app.ui.action.OrderDetailRefreshListener;
import app.ui.action.OrderSendTypeChecker;
import app.ui.action.OrderStar1Listener;
import app.ui.action.OrderStar2Listener;
import app.ui.action.OrderStar3Listener;
import app.ui.action.OrderToReleaseListener;
import action.ParentCallListener;
import action.ParentNameListener;
import action.ScanClickListener;
import app.adapter.NeedDetailAdapter;
import com.google.zxing.MultiFormatWriter;
import app.config.ApiConfig;
import app.dialog.LoadingDialog;
import app.dialog.MessageDialog;
import app.rider.ToastUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class OrderDetailActivity extends BaseActivity {
    /**
     * Created in onCreate on the main thread, so the handler is tied to the main looper. The
     * OkHttp callbacks and the payment thread post numbered messages here instead of touching
     * views from their own threads. It is public, so any holder of this activity can post to it.
     */
    public MainHandler handler;
    /**
     * Taken from the "userid" extra. Both requests send it, and bindOrderDetail compares it with
     * the order's user id and the task's user id to decide which set of panels to show.
     */
    public String userId;
    /**
     * Taken from the "orderId" extra. requestOrderDetail shows a toast and stops when it is empty.
     * It also forms the part before the comma in the QR code content.
     */
    public String orderId;

    public UserBean user;

    /**
     * Step icons of the four-step progress row. Every bind first resets them to their default
     * images and then switches finished steps to the complete image, so a reload with a lower
     * status does not keep old ticks.
     */
    public ImageView statusIcon1;
    public ImageView statusIcon2;
    public ImageView statusIcon3;
    public ImageView statusIcon4;
    /**
     * Labels under the step icons. Labels 1 and 4 follow the order status. Labels 2 and 3 are
     * rewritten from the task's send type after each status branch.
     */
    public TextView statusText1;
    public TextView statusText2;
    public TextView statusText3;
    public TextView statusText4;

    /**
     * Payment panel. It is visible only in the task-user branch while the status is "0". Tapping
     * its text opens the payment popup listener set in onCreate.
     */
    public RelativeLayout zhifuLayout;
    public TextView zhifuText;

    /**
     * Header rows filled in the part of bindOrderDetail that runs for every user: order code,
     * creation time, the task user's name, need type and date.
     */
    public TextView orderNumberText;
    public TextView createTimeText;
    public TextView parentNameText;
    public ImageView parentCallImage;
    public TextView needTypeText;
    public TextView dateText;
    public TextView priceText;

    /**
     * For each status "0" to "3", either branch of bindOrderDetail makes exactly one of these five
     * panels visible and hides the other four. Those panels are the QR panel, the scan-and-confirm
     * panel, the rating panel, the ended panel and the payment panel above.
     */
    public RelativeLayout jiazhangLayout;
    public RelativeLayout chengjieLayout;
    public RelativeLayout pingjiaLayout;
    public RelativeLayout jiesuLayout;
    public TextView zhifuTitleText;
    public TextView jiazhangTitleText;
    /**
     * Holds the bitmap drawn by createQrCode. The task-user branch redraws it for statuses "1" and
     * "2" even when it is hidden.
     */
    public ImageView qrCodeImage;
    public TextView chengjieTitleText;
    /**
     * Opens the scanner through ScanClickListener. The scan result comes back through
     * onActivityResult.
     */
    public ImageView scanImage;

    /**
     * Star views for rating. updateStarLevel counts those whose tag reads "select", so each star
     * must carry a tag before it is called.
     */
    public ImageView star1Image;
    public ImageView star2Image;
    public ImageView star3Image;
    public TextView ratingLevelText;
    public EditText pingjiaEdit;
    /**
     * Sends the rating through OrderCommentSubmitListener. MainHandler case 3 then thanks the user
     * and reloads.
     */
    public TextView pingjiaButton;

    public TextView jiesuTitleText;
    /**
     * Wired to OrderToReleaseListener in onCreate. The order-user branch hides it in the ended
     * state.
     */
    public TextView xuqianButton;
    /**
     * Before handling any message, MainHandler dismisses this dialog if it is set and showing, so
     * every reply closes a pending loading dialog.
     */
    public LoadingDialog loadingDialog;

    /**
     * Pulling down runs OrderDetailRefreshListener. Handler cases 1 and 10 end the refresh
     * animation, and cases 100, 111 and 16 start a new refresh through autoRefresh.
     */
    public SmartRefreshLayout refreshLayout;

    /**
     * freeRecyclerView lists the fee rows built by parseFreeJson. needRecyclerView lists the
     * service rows built from the task's json in bindOrderDetail. Both use vertical linear layouts
     * set in onCreate.
     */
    public RecyclerView freeRecyclerView;
    public RecyclerView needRecyclerView;
    /**
     * Lists of NeedOrFreeBean rows. Each bind creates them anew, so a reload replaces the rows
     * instead of adding to them.
     */
    public ArrayList needList;
    public ArrayList freeList;

    // 陪大人信息
    public TextView parentNameButtonText;

    /**
     * Child details. Only the first entry of the order's children list is shown.
     */
    public TextView kidNameText;
    public TextView kidSexText;
    public TextView kidAgeText;
    public TextView kidClassText;
    public TextView addressText;
    public TextView kidSchoolText;
    public RoundedImageView kidImage;
    /**
     * Hint next to the child photo. It reads differently depending on whether the first child has
     * a header image path.
     */
    public TextView photoText;


    /**
     * Shows the task's notes string as received.
     */
    public TextView notesText;
    /**
     * Container of the QR image. Its visibility is switched together with qrCodeImage in the
     * task-user branch.
     */
    public LinearLayout qrCodeLayout;

    // 对接师讯息
    public TextView tuoguanText;
    /**
     * Confirm button for the order-user branch when the send type uses a button instead of a scan.
     * It reads "已接到" at status "1" and "已送到" at status "2", and OrderConfirmListener handles the
     * tap.
     */
    public TextView tuoguanClickText;

    public static final int DEFAULT_STATE = 0;

    /**
     * Number of selected stars, 0 to 3. updateStarLevel recomputes it from zero on each call.
     */
    public int starCount;

    /**
     * Log tag used by every log call in this class, including the helper calls that take it as a
     * parameter.
     */
    private static final String TAG = "TAG";

    /**
     * Written on OkHttp's thread just before message 1 is posted, then read on the main thread by
     * bindOrderDetail. It stays null until the first reply with code "1", and bindOrderDetail does
     * nothing while it is null.
     */
    public OrderDetailBean order;

    public String commentText;

    /**
     * Finds every view and attaches listeners that receive this activity, so they can call its
     * methods and read its public fields. It reads the intent extras and starts the first load.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        user = (UserBean) getIntent().getSerializableExtra("userBean");

        View back = findViewById(R.id.iv_back);
        // The back arrow closes the activity through FinishActivityListener.
        back.setOnClickListener(new FinishActivityListener(this));

        // The handler must exist before requestOrderDetail runs at the end of this method, because
        // that request's callback posts to it.
        handler = new MainHandler();

        statusIcon1 = findViewById(R.id.iv_status1);
        statusIcon2 = findViewById(R.id.iv_status2);
        statusIcon3 = findViewById(R.id.iv_status3);
        statusIcon4 = findViewById(R.id.iv_status4);

        statusText1 = findViewById(R.id.tv_status1);
        statusText2 = findViewById(R.id.tv_status2);
        statusText3 = findViewById(R.id.tv_status3);
        statusText4 = findViewById(R.id.tv_status4);
        // 支付
        zhifuLayout = findViewById(R.id.rl_zhifu);
        // Its click listener is set below, after every view has been found.
        zhifuText = findViewById(R.id.tv_zhifu);

        orderNumberText = findViewById(R.id.tv_order_number_r);
        createTimeText = findViewById(R.id.tv_create_time_r);
        parentNameText = findViewById(R.id.tv_parent_r);
        parentCallImage = findViewById(R.id.iv_parent_call);
        needTypeText = findViewById(R.id.tv_need_type_r);
        dateText = findViewById(R.id.tv_date_r);
        RelativeLayout jiezouLayout = findViewById(R.id.rl_jiezou);
        RelativeLayout jiehuiLayout = findViewById(R.id.rl_jiehui);
        freeRecyclerView = findViewById(R.id.recycleview);
        priceText = findViewById(R.id.tv_price);
        // 家长
        jiazhangLayout = findViewById(R.id.rl_jiazhang);
        // 托管员
        chengjieLayout = findViewById(R.id.rl_chengjie);

        pingjiaLayout = findViewById(R.id.rl_pingjia);
        jiesuLayout = findViewById(R.id.rl_jiesu);

        zhifuTitleText = findViewById(R.id.tv_title_zhifu);

        jiazhangTitleText = findViewById(R.id.tv_jiazhang_title);
        qrCodeImage = findViewById(R.id.iv_2code);
        chengjieTitleText = findViewById(R.id.tv_chengjie_title);
        scanImage = findViewById(R.id.iv_scan);

        TextView pingjiaTitleText = findViewById(R.id.tv_pingjia_title);
        star1Image = findViewById(R.id.iv_star1);
        star2Image = findViewById(R.id.iv_star2);
        star3Image = findViewById(R.id.iv_star3);
        ratingLevelText = findViewById(R.id.tv_manyival);
        pingjiaEdit = findViewById(R.id.ed_pingjia);
        pingjiaButton = findViewById(R.id.tv_btn_pj);

        jiesuTitleText = findViewById(R.id.tv_jiesu_title);
        xuqianButton = findViewById(R.id.tv_btn_xuqian);

        refreshLayout = findViewById(R.id.refresh);

        // 陪大人信息
        parentNameButtonText = findViewById(R.id.tv_chengjie_r);

        kidNameText = findViewById(R.id.tv_name_r);
        kidSexText = findViewById(R.id.tv_sex_r);
        kidAgeText = findViewById(R.id.tv_age_r);
        kidClassText = findViewById(R.id.tv_class_r);
        addressText = findViewById(R.id.tv_address_r);
        kidSchoolText = findViewById(R.id.tv_school_r);
        needRecyclerView = findViewById(R.id.recyclerView_need);

        // 备注
        notesText = findViewById(R.id.tv_notes_r);

        // 对接师信息
        tuoguanText = findViewById(R.id.tv_jiazhang_title_send3);
        tuoguanClickText = findViewById(R.id.tv_tuoguan_click);

        kidImage = findViewById(R.id.iv_kid);
        photoText = findViewById(R.id.tv_photo_r);
        qrCodeLayout = findViewById(R.id.ll_2code);


        // 初始化recyclerview
        needRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
        freeRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));

        // Each listener is built with this activity. The views they use must be assigned before
        // any click, which is true once onCreate has run past these lines.
        refreshLayout.setOnRefreshListener(new OrderDetailRefreshListener(this));
        tuoguanClickText.setOnClickListener(new OrderConfirmListener(this));
        xuqianButton.setOnClickListener(new OrderToReleaseListener(this));
        star1Image.setOnClickListener(new OrderStar1Listener(this));
        star2Image.setOnClickListener(new OrderStar2Listener(this));
        star3Image.setOnClickListener(new OrderStar3Listener(this));
        pingjiaButton.setOnClickListener(new OrderCommentSubmitListener(this));
        zhifuText.setOnClickListener(new OrderDetailPopupListener(this));
        scanImage.setOnClickListener(new ScanClickListener(this));
        parentCallImage.setOnClickListener(new ParentCallListener(this));
        // The two ids are read only after the views and listeners are set up. Both requests send
        // them as form fields.
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        userId = intent.getStringExtra("userid");
        Log.e("TAG ", "orderId= " + orderId);
        // Runs last, so every view bindOrderDetail touches has already been found when the reply
        // arrives.
        requestOrderDetail();
    }

    /**
     * 根据选中的星星数量显示满意度
     */
    public static void updateStarLevel(OrderDetailActivity activity) {
        // Counts selected stars by tag, so only how many are selected matters, not which ones. For
        // example, with star1 and star3 tagged "select" and star2 not, the count is 2 and the
        // label becomes "满意". A star whose tag is null makes getTag().toString() throw.
        activity.starCount = 0;
        if (TextUtils.equals(activity.star1Image.getTag().toString(), "select")) {
            activity.starCount++;
        }
        if (TextUtils.equals(activity.star2Image.getTag().toString(), "select")) {
            activity.starCount++;
        }
        if (TextUtils.equals(activity.star3Image.getTag().toString(), "select")) {
            activity.starCount++;
        }
        // Maps 0 to 3 stars to four labels. The default branch cannot be reached, because the
        // count never exceeds 3.
        switch (activity.starCount) {
            case 0:
                activity.ratingLevelText.setText("较差");
                break;
            case 1:
                activity.ratingLevelText.setText("一般");
                break;
            case 2:
                activity.ratingLevelText.setText("满意");
                break;
            case 3:
                activity.ratingLevelText.setText("非常棒");
                break;
            default:
                break;
        }
    }

    /**
     * Encodes the given text as a QR code sized to 120 density-independent pixels and shows it in
     * qrCodeImage. bindOrderDetail passes "orderId,status", which onActivityResult on the scanning
     * side expects.
     */
    public final void createQrCode(String content) {
        MultiFormatWriter writer = new MultiFormatWriter();
        try {
            // Converts 120 dp to pixels and rounds to the nearest pixel. With a density of 2.0
            // this gives 240.5, which truncates to 240. With a density of 1.5 it gives 180.5,
            // which truncates to 180.
            int widthAndHeight = (int) (120 * getResources().getDisplayMetrics().density + 0.5f);
            BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight);
            // The matrix size is read back instead of reusing widthAndHeight, so the bitmap always
            // matches what the encoder returned.
            int width = matrix.getWidth();
            int height = matrix.getHeight();

            // Each pixel is set to either black or white, so the RGB_565 bitmap needs no alpha and
            // no pixel is left undefined.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    if (matrix.get(x, y)) {
                        bitmap.setPixel(x, y, Color.BLACK);
                    } else {
                        bitmap.setPixel(x, y, Color.WHITE);
                    }
                }
            }
            qrCodeImage.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the scanner's result. Scanned text such as "123,1" sends order 123 to the server
     * with status "2". Cancelled scans, malformed text and non-numeric statuses each end in a
     * toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The parser returns null for results that are not from the scanner request. Those results
        // go to the superclass in the else branch.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scanResult != null) {
            String scanText = scanResult.getContents();
            // A null content means the scan was cancelled. An empty string goes past this check
            // and ends in the invalid-scan toast below.
            if (scanText == null) {
                ToastUtil.show(this, "扫码取消！");
            } else {
                Log.e(TAG, "详情页，扫码获取到的内容： " + scanText);
                if (!TextUtils.isEmpty(scanText)) {
                    // The text must split into exactly two parts. "123,1" passes. "123" and
                    // "123,1,x" both fall through to the invalid-scan toast.
                    String[] split = scanText.split(",");
                    if (split.length == 2) {
                        // This local orderId comes from the scanned code and hides the field, so
                        // the server is told the id that was scanned, not the one this page
                        // loaded.
                        String orderId = split[0];
                        String status = split[1];
                        if (!TextUtils.isEmpty(status)) {
                            String userid = userId;
                            try {
                                // Returning here skips the invalid-scan toast. submitScanResult
                                // calls nextStatus while it builds the form, so a non-numeric
                                // status throws before any request is enqueued and lands in the
                                // catch below.
                                submitScanResult(orderId, status, userid);
                                return;
                            } catch (NumberFormatException e) {
                                // a status that is not a number is an invalid scan too
                            }
                        }
                    }
                }
                // Reached for an empty result, a wrong number of parts, an empty status or a
                // non-numeric status.
                ToastUtil.show(this, "无效扫码！");
            }

        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Posts the order id and user id to the detail endpoint and parses the reply into a fresh
     * OrderDetailBean. Success posts message 1, which makes the handler bind the views. A non-"1"
     * code, a body that is not JSON, an HTTP error or a transport failure each post message 10.
     */
    public final void requestOrderDetail() {
        // Stops with a "参数异常" toast when no order id was given. No request is sent and no message
        // is posted, so a refresh in progress is not ended here.
        if (TextUtils.isEmpty(orderId)) {
            ToastUtil.show(this, "参数异常");
            return;
        }
        // A new client is built for every call, so no connection settings are shared between this
        // request and the scan request.
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("id", orderId)
                .add("user_id",userId);
        FormBody formBody = builder.build();
        Call call = HttpRequestHelper.newPostCall(new Request.Builder(), ApiConfig.ORDER_DETAIL_URL, formBody, client);
        Callback callback = new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only a successful HTTP status reads the body. Any other status goes straight to
                // message 10 without reading it.
                if (response.isSuccessful()) {
                    String responseText = response.body().string();
                    LogHelper.logError("OrderDetailActivity --net_order_detail <<<<d=",
                            responseText,TAG);
                    Message message;
                    try {
                        JSONObject jsonObject = new JSONObject(responseText);
                        // getString throws when "code" is missing, which goes to the catch and
                        // posts message 10. Any value other than "1" takes the else branch.
                        String code = jsonObject.getString("code");
                        if (TextUtils.equals(code, "1")) {
                            // The shared order is replaced as a whole, and every field is read
                            // with optString. A missing field therefore becomes an empty string
                            // rather than an error.
                            order = new OrderDetailBean();
                            JSONObject dataObject = jsonObject.optJSONObject("data");
                            order.setId(dataObject.optString("id"));
                            order.setCode(dataObject.optString("code"));
                            order.setUser_id(dataObject.optString("user_id"));
                            order.setUsername(dataObject.optString("username"));
                            order.setMobile(dataObject.optString("mobile"));
                            order.setPay_type(dataObject.optString("pay_type"));
                            order.setFee(dataObject.optString("fee"));
                            order.setScore(dataObject.optString("score"));
                            order.setPay_num(dataObject.optString("pay_num"));
                            order.setFee_total(dataObject.optString("fee_total"));
                            order.setWxpay_transaction_id(dataObject.optString("wxpay_transaction_id"));
                            order.setAlipay_transaction_id(dataObject.optString("alipay_transaction_id"));
                            order.setStatus(dataObject.optString("status"));
                            order.setTrade_status(dataObject.optString("trade_status"));
                            order.setNote(dataObject.optString("note"));
                            order.setPay_time(dataObject.optString("pay_time"));
                            order.setCreate_time(dataObject.optString("create_time"));
                            order.setIs_lock(dataObject.optString("is_lock"));
                            order.setIs_delete(dataObject.optString("is_delete"));
                            order.setIs_comment(dataObject.optString("is_comment"));
                            // 评价对象
                            JSONObject commentObject = dataObject.optJSONObject("comment");
                            // The comment bean is always attached. When the reply has no "comment"
                            // object, it stays empty with default field values.
                            CommentBean comment = new CommentBean();
                            if (commentObject != null) {
                                comment.setId(commentObject.optString("id"));
                                comment.setUser_id(commentObject.optString("user_id"));
                                comment.setTask_id(commentObject.optString("task_id"));
                                comment.setContent(commentObject.optString("content"));
                                comment.setLevel(commentObject.optString("level"));
                                comment.setOrder_id(commentObject.optString("order_id"));
                                comment.setCreatetime(commentObject.optString("createtime"));
                                comment.setUpdatetime(commentObject.optString("updatetime"));
                                comment.setDeletetime(commentObject.optString("deletetime"));
                                comment.setStatus(commentObject.optString("status"));
                                comment.setUsername(commentObject.optString("username"));
                            }
                            order.setCommentBean(comment);
                            // 任务对象
                            Task task = new Task();
                            // Lists for children and for the two fee arrays. They are attached to
                            // the order even when the matching array is missing, so later code
                            // gets an empty list rather than null.
                            ArrayList<KidBean> kidList = new ArrayList<>();
                            ArrayList<ExpensesBean> payFeeList = new ArrayList<>();
                            ArrayList<ExpensesBean> getFeeList = new ArrayList<>();

                            // Fills the task fields that bindOrderDetail later reads: user id,
                            // send type, need type, json, fee_json, notes, address, username and
                            // workrange.
                            JSONObject taskObject = dataObject.optJSONObject("task");
                            task.setId(taskObject.optString("id"));
                            task.setUser_id(taskObject.optString("user_id"));
                            task.setNeed_type(taskObject.optString("need_type"));
                            task.setSend_type(taskObject.optString("send_type"));
                            task.setType(taskObject.optString("type"));
                            task.setLabeldata(taskObject.optString("labeldata"));
                            task.setTitle(taskObject.optString("title"));
                            task.setNotes(taskObject.optString("notes"));
                            task.setImages(taskObject.optString("images"));
                            task.setCity(taskObject.optString("city"));
                            task.setLon(taskObject.optString("lon"));
                            task.setLat(taskObject.optString("lat"));
                            task.setJson(taskObject.optString("json"));
                            task.setFee_json(taskObject.optString("fee_json"));
                            task.setStatus(taskObject.optString("status"));
                            task.setChildren(taskObject.optString("children"));
                            task.setJichu_free_detail(taskObject.optString("jichu_free_detail"));
                            task.setXuanjia_free_detail(taskObject.optString("xuanjia_free_detail"));
                            task.setPrice(taskObject.optString("price"));
                            task.setWorkrange(taskObject.optString("workrange"));
                            task.setStarttime(taskObject.optString("starttime"));
                            task.setBacktime(taskObject.optString("backtime"));
                            task.setCreatetime(taskObject.optString("createtime"));
                            task.setUpdatetime(taskObject.optString("updatetime"));
                            task.setDeletetime(taskObject.optString("deletetime"));
                            task.setStatus(taskObject.optString("status"));
                            task.setState(taskObject.optString("state"));
                            task.setUsername(taskObject.optString("username"));
                            task.setMobile(taskObject.optString("mobile"));
                            task.setParent_lon(taskObject.optString("parent_lon"));
                            task.setParent_lat(taskObject.optString("parent_lat"));
                            task.setAddress(taskObject.optString("address"));
                            order.setTask(task);

                            // 孩子对象
                            JSONArray kidArray = dataObject.optJSONArray("children");
                            // One KidBean per element of "children", in array order.
                            // bindOrderDetail shows only the first one.
                            if (kidArray != null) {
                                for (int i = 0; i < kidArray.length(); i++) {
                                    KidBean kid = new KidBean();
                                    JSONObject kidObject = kidArray.optJSONObject(i);
                                    kid.setId(kidObject.optString("id"));
                                    kid.setUser_id(kidObject.optString("user_id"));
                                    kid.setKid_name(kidObject.optString("kid_name"));
                                    kid.setSchool_name(kidObject.optString("school_name"));
                                    kid.setKid_school(kidObject.optString("kid_school"));
                                    kid.setPhone(kidObject.optString("phone"));
                                    kid.setKid_class(kidObject.optString("kid_class"));
                                    kid.setKid_age(kidObject.optString("kid_age"));
                                    kid.setKid_sex(kidObject.optString("kid_sex"));
                                    kid.setBirthday(kidObject.optString("birthday"));
                                    kid.setAttend_school(kidObject.optString("attend_schoo"));
                                    kid.setLeave_school(kidObject.optString("Leave_school"));
                                    kid.setCreatetime(kidObject.optString("createtime"));
                                    kid.setUpdatetime(kidObject.optString("updatetime"));
                                    kid.setHeader_image(kidObject.optString("header_image"));
                                    kid.setLon(kidObject.optString("lon"));
                                    kid.setLat(kidObject.optString("lat"));
                                    kidList.add(kid);
                                }
                            }
                            order.setChildren(kidList);

                            // 支付收费明细对象
                            JSONArray payFeeArray = dataObject.optJSONArray("jichu_free_detail");
                            // These fee arrays come from the top-level data object and are stored
                            // on the order. The fee rows on screen come instead from the task's
                            // fee_json string in parseFreeJson.
                            if (payFeeArray != null) {
                                for (int i = 0; i < payFeeArray.length(); i++) {
                                    ExpensesBean payFee = new ExpensesBean();
                                    JSONObject payFeeObject = payFeeArray.optJSONObject(i);
                                    payFee.setId(payFeeObject.optString("id"));
                                    payFee.setName(payFeeObject.optString("name"));
                                    payFee.setFee(payFeeObject.optString("fee"));
                                    payFee.setType(payFeeObject.optString("type"));
                                    payFee.setAdmin_id(payFeeObject.optString("admin_id"));
                                    payFee.setCreatetime(payFeeObject.optString("createtime"));
                                    payFee.setUpdatetime(payFeeObject.optString("updatetime"));
                                    payFeeList.add(payFee);
                                }
                            }
                            order.setJichu_free_detail(payFeeList);

                            JSONArray getFeeArray = dataObject.optJSONArray("xuanjia_free_detail");
                            if (getFeeArray != null) {
                                for (int i = 0; i < getFeeArray.length(); i++) {
                                    ExpensesBean getFee = new ExpensesBean();
                                    JSONObject getFeeObject = getFeeArray.optJSONObject(i);
                                    getFee.setId(getFeeObject.optString("id"));
                                    getFee.setName(getFeeObject.optString("name"));
                                    getFee.setFee(getFeeObject.optString("fee"));
                                    getFee.setType(getFeeObject.optString("type"));
                                    getFee.setAdmin_id(getFeeObject.optString("admin_id"));
                                    getFee.setCreatetime(getFeeObject.optString("createtime"));
                                    getFee.setUpdatetime(getFeeObject.optString("updatetime"));
                                    getFeeList.add(getFee);
                                }
                            }
                            order.setXuanjia_free_detail(getFeeList);

                            // Message 1 carries no payload. The handler reads the shared order
                            // field that was set above before this send.
                            message = new Message();
                            message.what = 1;
                        }else {
                            // The raw body is attached as obj, but handler case 10 shows only the
                            // network-error toast and does not read it.
                            message = new Message();
                            message.what = 10;
                            message.obj = responseText;
                        }
                        handler.sendMessage(message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A JSON error anywhere in the parsing lands here, including in nested
                        // objects. That can happen after order has already been replaced by a
                        // half-filled bean.
                        Message msg = new Message();
                        msg.what = 10;
                        handler.sendMessage(msg);
                    }
                }else {
                    Message msg = new Message();
                    msg.what = 10;
                    handler.sendMessage(msg);
                }

            }

            @Override
            public void onFailure(Call call, IOException e) {
                // The factory builds the failure message, and what is set to 10 afterwards so the
                // handler treats it like every other load failure.
                Message message = ErrorMessageFactory.errorMessage("<<<<e=", e, TAG);
                message.what = 10;
                handler.sendMessage(message);
            }
        };
        // The call is asynchronous. Both callback methods run on OkHttp's worker thread, which is
        // why results go through the handler.
        call.enqueue(callback);
    }


    /**
     * Posts the scanned order id, the user id and the next status to the status-update endpoint.
     * For a scan of "123,1" the form carries id 123 and status "2". The callback reports the
     * outcome to the handler as message 2 or 9.
     */
    public final void submitScanResult(String orderId, String currentStatus, String userId) {
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("user_id", userId)
                .add("id", orderId)
                .add("status", nextStatus(currentStatus));
        FormBody formBody = builder.build();
        // nextStatus is called again just for the log. It is a pure function of its argument, so
        // the logged value matches the one in the form.
        Log.e(TAG, "net_scanCode: orderId= " + orderId + "--status= " + nextStatus(currentStatus) + "--userid= " + userId);
        Call call = HttpRequestHelper.newPostCall(new Request.Builder(), ApiConfig.UPDATE_ORDER_STATUS, formBody, client);
        Callback callback = new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The HTTP status code is only logged here. It does not decide which message gets
                // posted.
                Log.e(TAG, "<<<<d=code = " + response.code());
                // The body is read and parsed whatever the HTTP status. Code "1" posts message 2
                // with the server's new status, and any other code posts 9. A body that is not
                // JSON posts 9 too.
                String body = response.body().string();
                Message message;
                LogHelper.logError("<<<<d=", body, TAG);
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    String code = jsonObject.getString("code");
                    message = new Message();
                    if ("1".equals(code)) {
                        JSONObject object = jsonObject.getJSONObject("data");
                        String toStatus = object.optString("status");
                        message.obj = toStatus;
                        message.what = 2;
                    } else {
                        message.what = 9;
                    }
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                    message = new Message();
                    message.what = 9;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "<<<<e=" + e);
                Message message = new Message();
                message.what = 9;
                handler.sendMessage(message);
            }
        };
        call.enqueue(callback);
    }

    /**
     * 扫码后提交的下一个订单状态
     */
    public final String nextStatus(String status) {
        // Returns the received status plus one as a decimal string, so "1" becomes "2" and "2"
        // becomes "3". A status that is not an integer throws NumberFormatException, which the
        // scan path that calls it turns into the invalid-scan toast before any request is sent.
        int statusValue = Integer.parseInt(status);
        statusValue += 1;

        return String.valueOf(statusValue);
    }

    /**
     * An inner class, so it can reach the activity's views and fields directly. Every case runs on
     * the main thread, where touching views is allowed.
     */
    public class MainHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs for every message, so any reply, success or failure, closes a loading dialog
            // that is showing.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            switch (msg.what) {
                // Detail loaded. The refresh animation is ended first, then the views are filled
                // from the shared order field.
                case 1:
                    refreshLayout.finishRefresh();
                    // A malformed json or fee_json in the task makes bindOrderDetail throw
                    // part-way through. Views set before that point keep their new values, and the
                    // rest keep their old ones.
                    try {
                        bindOrderDetail();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Scan accepted. obj holds the status the server returned: "2" shows the picked-up
                // message, "3" shows the returned message, and any other value keeps the generic
                // prompt to refresh.
                case 2:
                    String status = (String) msg.obj;
                    String toastString = "扫码成功，请刷新订单状态";
                    if (TextUtils.equals("2", status)) {
                        toastString = "宝贝已接到，路上千万小心，注意安全哦";
                    } else if (TextUtils.equals("3", status)) {
                        toastString = "宝贝已送回，恭喜你！顺利完成本次服务";
                    }
                    // An information dialog with no buttons that closes when tapped outside. It is
                    // shown while the details reload in the background.
                    MessageDialog dialog = new MessageDialog(OrderDetailActivity.this);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.buttonsVisible = false;
                    dialog.title = "温馨提示";
                    dialog.message = toastString;
                    dialog.show();
                    // Reloads the details so the panels and step icons move to the new status.
                    requestOrderDetail();
                    break;
                // Rating submitted. It thanks the user and reloads, which moves the order from the
                // rating panel to the ended panel once the server marks it as rated.
                case 3:
                    ToastUtil.show(OrderDetailActivity.this, "感谢您的评价，欢迎再次使用！");
                    requestOrderDetail();
                    break;
                // Payment reported as done. It shows a toast and reloads the details without
                // touching the refresh animation.
                case 4:
                    ToastUtil.show(OrderDetailActivity.this, "已支付！");
                    requestOrderDetail();
                    break;
                // Load failed for any reason. It ends the refresh animation and shows the network
                // toast, and the views keep the values from the last successful bind.
                case 10:
                    refreshLayout.finishRefresh();
                    ToastUtil.show(OrderDetailActivity.this, "请求失败，请检查网络！");
                    break;
                // Scan submission failed. The refresh animation is not touched, because the scan
                // path never starts one.
                case 9:
                    ToastUtil.show(OrderDetailActivity.this, "系统出错，请求失败！");
                    break;
                // Payment failure. Starting a refresh reloads the details through the listener set
                // in onCreate, and the user sees a toast.
                case 100:
                    refreshLayout.autoRefresh();
                    ToastUtil.show(OrderDetailActivity.this, "支付失败，请联系管理员！");
                    break;
                // Alipay returned. A refresh is started whatever the outcome, and the result
                // status decides only which log line is written.
                case 111:
                    Log.e(TAG, "handleMessage: 支付结果回调");
                    refreshLayout.autoRefresh();
                    // obj is the result map posted by the payment thread in case 15 and is wrapped
                    // in PayResult to read its status.
                    Map  result = (Map) msg.obj;
                    PayResult payResult = new PayResult(result);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Log.e(TAG, "handleMessage: 支付成功："+payResult);
                    } else {
                        Log.e(TAG, "handleMessage: 支付失败："+payResult);
                    }
                    break;
                // Starts an Alipay payment with the order string in the orderInfo field. That
                // field must hold the signed order string before this message is posted.
                case 15:
                    String orderInfo = OrderDetailActivity.this.orderInfo;
                    Log.e(TAG, "payV2: orderInfo= " + orderInfo);

                    // payV2 blocks until the payment screen finishes, so it runs on its own thread
                    // to keep the main thread responsive. Its result map comes back as message
                    // 111.
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // 构造PayTask 对象
                            PayTask alipay = new PayTask(OrderDetailActivity.this);
                            // 调用支付接口
                            Map<String, String> result = alipay.payV2(orderInfo,true);
                            Log.e(TAG, "支付宝 支付回调：" + result.toString());
                            Message msg = new Message();
                            msg.what = 111;
                            msg.obj = result;
                            handler.sendMessage(msg);
                        }
                    };

                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                    break;
                // Payment success. It starts a refresh to reload the details and shows a toast.
                case 16:
                    refreshLayout.autoRefresh();
                    ToastUtil.show(OrderDetailActivity.this, "支付成功");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Fills every view from the shared order field. It first resets the step icons and hides the
     * payment panel. It then builds the service and fee rows and switches panels by user role,
     * status and send type, and sets the header rows last. It throws JSONException when the task's
     * json or fee_json is not valid JSON.
     */
    public void bindOrderDetail() throws JSONException {

        // Nothing is bound until a load has succeeded at least once.
        if (order == null) {
            return;
        }
        // Resets the step icons before the status branches mark finished steps, so a status that
        // goes down after a reload draws correctly.
        statusIcon1.setImageResource(R.mipmap.status1);
        statusIcon2.setImageResource(R.mipmap.status2);
        statusIcon3.setImageResource(R.mipmap.status3);
        statusIcon4.setImageResource(R.mipmap.status4);

        zhifuLayout.setVisibility(View.GONE);

        // 陪大人的信息
        parentNameButtonText.setText(order.getUsername() + " >");
        // A new listener is set on each bind, so it always works with the children and user of the
        // latest reply.
        parentNameButtonText.setOnClickListener(new ParentNameListener(this));

        // Only the first child is shown. With no children, the child rows keep their previous
        // text.
        List<KidBean> kidList = order.getChildren();
        if (kidList != null && kidList.size() > 0) {
            kidNameText.setText(kidList.get(0).getKid_name());
            // A sex value of "1" shows "男". Any other value, including an empty string, shows "女".
            kidSexText.setText(TextUtils.equals("1",kidList.get(0).getKid_sex())?"男":"女");
            // The age is shown with "岁" appended as received. An empty age shows just "岁".
            kidAgeText.setText(kidList.get(0).getKid_age()+"岁");
            kidClassText.setText(kidList.get(0).getKid_class());
            kidSchoolText.setText(kidList.get(0).getKid_school());
            // With no header image path, a placeholder is shown and no click listener is attached.
            // With a path, the image loads from BASE_URL plus that path, and the placeholder is
            // used while loading and on error.
            if (TextUtils.isEmpty(kidList.get(0).getHeader_image())) {
                kidImage.setImageResource(R.mipmap.backgroud1);
                photoText.setText("未获取到小孩照片");
            }else {
                photoText.setText("点击查看大图");
                RequestCreator imageRequest = Picasso.with(this).load(ApiConfig.BASE_URL+kidList.get(0).getHeader_image());
                imageRequest.placeholder(R.mipmap.backgroud1);
                imageRequest.error(R.mipmap.backgroud1);
                imageRequest.into(kidImage,null);
                kidImage.setOnClickListener(new KidImageListener(this, kidList));
            }
        }
        // 对接师讯息
        addressText.setText(order.getTask().getAddress());
        notesText.setText(order.getTask().getNotes());

        // 陪同逻辑处理
        String json = order.getTask().getJson();
        // The list is rebuilt on every bind. Rows follow the order of the checks below, not the
        // order of keys in the JSON.
        needList = new ArrayList();
        // When the task json is empty, no adapter is set, and the service list keeps whatever
        // adapter it had.
        if (!TextUtils.isEmpty(json)) {
            JSONObject js = new JSONObject(json);
            JSONArray names = js.names();
            List keyList = new ArrayList();
            // The key names are collected once so each label can be checked with contains. A JSON
            // object with no keys returns null names, and the loop then runs zero times.
            for (int i = 0; names != null && i < names.length(); i++) {
                keyList.add(names.getString(i));
            }
            // Each label is added only when its key is present and its value is not empty. For
            // example, a json holding "早上接走时间" with an empty value and "托管时长" with a value yields
            // one row, for "托管时长".
            if (keyList.contains("早上接走时间")) {
                String data = js.getString("早上接走时间");
                if (!TextUtils.isEmpty(data)) {
                    NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("早上接走时间");
                    bean.setValue(js.getString("早上接走时间"));
                    needList.add(bean);
                }
            }
            if (keyList.contains("晚上接回时间")) {
                String data = js.getString("晚上接回时间");
                if (!TextUtils.isEmpty(data)) {
                    NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("晚上接回时间");
                    bean.setValue(js.getString("晚上接回时间"));
                    needList.add(bean);
                }
            }
            if (keyList.contains("晚上接回至托管员家看护")) {
                String data = js.getString("晚上接回至托管员家看护");
                if (!TextUtils.isEmpty(data)) {
                    NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("晚上接回至托管员家看护");
                    bean.setValue(js.getString("晚上接回至托管员家看护"));
                    needList.add(bean);
                }
            }
            if (keyList.contains("晚上托管提供晚餐")) {
                String data = js.getString("晚上托管提供晚餐");
                if (!TextUtils.isEmpty(data)) {
                    NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("晚上托管提供晚餐");
                    bean.setValue(js.getString("晚上托管提供晚餐"));
                    needList.add(bean);
                }
            }
            if (keyList.contains("晚上托管提供作业辅导")) {
                String data = js.getString("晚上托管提供作业辅导");
                if (!TextUtils.isEmpty(data)) {
                    NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("晚上托管提供作业辅导");
                    bean.setValue(js.getString("晚上托管提供作业辅导"));
                    needList.add(bean);
                }
            }
            if (keyList.contains("中午放学接回时间")) {
                String data = js.getString("中午放学接回时间");
                if (!TextUtils.isEmpty(data)) {
                    NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("中午放学接回时间");
                    bean.setValue(js.getString("中午放学接回时间"));
                    needList.add(bean);
                }
            }
            if (keyList.contains("中午放学接回至")) {
                String data = js.getString("中午放学接回至");
                if (!TextUtils.isEmpty(data)) {
                    NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("中午放学接回至");
                    bean.setValue(js.getString("中午放学接回至"));
                    needList.add(bean);
                }
            }
            if (keyList.contains("中午托管员提供午餐")) {
                String data = js.getString("中午托管员提供午餐");
                if (!TextUtils.isEmpty(data)) {
                    NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("中午托管员提供午餐");
                    bean.setValue(js.getString("中午托管员提供午餐"));
                    needList.add(bean);
                }
            }
            // 下午接送
            if (keyList.contains("下午上学接送")) {
                String data = js.getString("下午上学接送");
                if (!TextUtils.isEmpty(data)) {
                    NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("下午上学接送");
                    bean.setValue(js.getString("下午上学接送"));
                    needList.add(bean);
                }
            }
            // 托管点
            if (keyList.contains("托管至自己家")) {
                String data = js.getString("托管至自己家");
                if (!TextUtils.isEmpty(data)) {
                    NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("托管至自己家");
                    bean.setValue(js.getString("托管至自己家"));
                    needList.add(bean);
                }
            }
            if (keyList.contains("托管至托管员家")) {
                String data = js.getString("托管至托管员家");
                if (!TextUtils.isEmpty(data)) {
                    NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("托管至托管员家");
                    bean.setValue(js.getString("托管至托管员家"));
                    needList.add(bean);
                }
            }
            if (keyList.contains("托管员上门接送")) {
                String data = js.getString("托管员上门接送");
                if (!TextUtils.isEmpty(data)) {
                    NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("托管员上门接送");
                    bean.setValue(js.getString("托管员上门接送"));
                    needList.add(bean);
                }
            }
            // 托管时长，开始托管时间
            if (keyList.contains("开始托管时间")) {
                String data = js.getString("开始托管时间");
                if (!TextUtils.isEmpty(data)) {
                    NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("开始托管时间");
                    bean.setValue(js.getString("开始托管时间"));
                    needList.add(bean);
                }
            }
            if (keyList.contains("托管时长")) {
                String data = js.getString("托管时长");
                if (!TextUtils.isEmpty(data)) {
                    NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("托管时长");
                    bean.setValue(js.getString("托管时长"));
                    needList.add(bean);
                }
            }

            // 提供餐食     提供作业辅导
            if (keyList.contains("提供餐食")) {
                String data = js.getString("提供餐食");
                if (!TextUtils.isEmpty(data)) {
                    NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("提供餐食");
                    bean.setValue(js.getString("提供餐食"));
                    needList.add(bean);
                }
            }
            if (keyList.contains("提供作业辅导")) {
                String data = js.getString("提供作业辅导");
                if (!TextUtils.isEmpty(data)) {
                    NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("提供作业辅导");
                    bean.setValue(js.getString("提供作业辅导"));
                    needList.add(bean);
                }
            }
            // The adapter is built from the finished list, so rows added after this point would
            // not appear.
            NeedDetailAdapter adapter = new NeedDetailAdapter(needList, this);
            needRecyclerView.setAdapter(adapter);
        }

        // 支付收费，使用recyclerview 展示列表
        parseFreeJson(order.getTask().getFee_json());

        // By this point parseFreeJson has rebuilt the fee rows from the task's fee_json, and it
        // throws out of this method when that string is not valid JSON.
        Log.e(TAG, "查看订单状态：" + order.getStatus());
        Log.e(TAG, "查看订单sendType：" + order.getTask().getSend_type());
        // The total fee is shown with a currency sign in front, as the string it arrived as.
        priceText.setText("￥" + order.getFee_total());
        // The first branch covers a viewer who is the order's user. It shows the scan-or-confirm
        // panel at statuses "0" to "2". The next branch covers the task's user, who sees payment
        // and the QR code. When neither id matches, no panel visibility changes here.
        if (TextUtils.equals(userId, order.getUser_id())) {
            // Status "0" awaits payment. Send types "3", "4" and "5" share one message, and "6"
            // gets another. Any other send type shows the scan icon with the door-to-door pickup
            // message.
            if (TextUtils.equals("0",order.getStatus())) {
                statusText1.setText("待支付");
                zhifuLayout.setVisibility(View.GONE);
                jiazhangLayout.setVisibility(View.GONE);
                chengjieLayout.setVisibility(View.VISIBLE);
                pingjiaLayout.setVisibility(View.GONE);
                jiesuLayout.setVisibility(View.GONE);
                if (OrderSendTypeChecker.isSendType(order,"3")
                        ||OrderSendTypeChecker.isSendType(order,"4")
                        ||OrderSendTypeChecker.isSendType(order,"5")){
                    scanImage.setVisibility(View.GONE);
                    chengjieTitleText.setText("等待家长支付后，即可前往目的接回宝贝");
                }else if (OrderSendTypeChecker.isSendType(order,"6")){
                    scanImage.setVisibility(View.GONE);
                    chengjieTitleText.setText("等待家长支付后，即可前往目的接送宝贝");
                }else {
                    scanImage.setVisibility(View.VISIBLE);
                    chengjieTitleText.setText("等待家长支付后，即可上门扫码接走儿童");
                }

            }else if (TextUtils.equals("1", order.getStatus())) {
                // Status "1" is paid. Send types "3" to "6" confirm pickup with the "已接到" button.
                // Any other type, including "1" and "2", scans the QR code on the other user's
                // screen.
                statusText1.setText("已支付");
                statusIcon1.setImageResource(R.mipmap.complete);
                zhifuLayout.setVisibility(View.GONE);
                jiazhangLayout.setVisibility(View.GONE);
                chengjieLayout.setVisibility(View.VISIBLE);
                pingjiaLayout.setVisibility(View.GONE);
                jiesuLayout.setVisibility(View.GONE);
                if (OrderSendTypeChecker.isSendType(order,"3")
                        ||OrderSendTypeChecker.isSendType(order,"4")
                        ||OrderSendTypeChecker.isSendType(order,"5")
                        ||OrderSendTypeChecker.isSendType(order,"6")){
                    chengjieTitleText.setText("接到儿童时，请点击下方已接到按钮");
                    tuoguanClickText.setVisibility(View.VISIBLE);
                    scanImage.setVisibility(View.GONE);
                    tuoguanClickText.setText("已接到");
                }else {
                    chengjieTitleText.setText("接到儿童时，请务必打开相机扫取家长手机该页面的二维码");
                    tuoguanClickText.setVisibility(View.GONE);
                    scanImage.setVisibility(View.VISIBLE);
                }

            }else if (TextUtils.equals("2", order.getStatus())) {
                // Status "2" means the child has been picked up. Here send types "2", "4", "5" and
                // "6" confirm drop-off with the "已送到" button, and "1" and "3" scan. Type "2"
                // therefore scans at pickup but taps at drop-off, while type "3" does the
                // opposite.
                statusIcon1.setImageResource(R.mipmap.complete);
                statusIcon2.setImageResource(R.mipmap.complete);
                zhifuLayout.setVisibility(View.GONE);
                jiazhangLayout.setVisibility(View.GONE);
                chengjieLayout.setVisibility(View.VISIBLE);
                pingjiaLayout.setVisibility(View.GONE);
                jiesuLayout.setVisibility(View.GONE);
                if (OrderSendTypeChecker.isSendType(order,"2")
                        ||OrderSendTypeChecker.isSendType(order,"4")
                        ||OrderSendTypeChecker.isSendType(order,"5")
                        ||OrderSendTypeChecker.isSendType(order,"6")){
                    chengjieTitleText.setText("宝贝送达后，请请点击下方已送到按钮，结束服务");
                    tuoguanClickText.setVisibility(View.VISIBLE);
                    scanImage.setVisibility(View.GONE);
                    tuoguanClickText.setText("已送到");
                }else {
                    chengjieTitleText.setText("把儿童送回家时，请务必打开相机扫取家长手机该页面的二维码");
                    tuoguanClickText.setVisibility(View.GONE);
                    scanImage.setVisibility(View.VISIBLE);
                }

            }else if (TextUtils.equals("3",order.getStatus())) {
                // Status "3" is done. An is_comment of "0" shows the rating panel, and any other
                // value marks step 4 complete and shows the ended panel.
                if (TextUtils.equals("0", order.getIs_comment())) {
                    statusIcon1.setImageResource(R.mipmap.complete);
                    statusIcon2.setImageResource(R.mipmap.complete);
                    statusIcon3.setImageResource(R.mipmap.complete);
                    statusText4.setText("待评价");
                    zhifuLayout.setVisibility(View.GONE);
                    jiazhangLayout.setVisibility(View.GONE);
                    chengjieLayout.setVisibility(View.GONE);
                    pingjiaLayout.setVisibility(View.VISIBLE);
                    jiesuLayout.setVisibility(View.GONE);
                }else {
                    statusIcon1.setImageResource(R.mipmap.complete);
                    statusIcon2.setImageResource(R.mipmap.complete);
                    statusIcon3.setImageResource(R.mipmap.complete);
                    statusIcon4.setImageResource(R.mipmap.complete);
                    statusText4.setText("已结束");
                    zhifuLayout.setVisibility(View.GONE);
                    jiazhangLayout.setVisibility(View.GONE);
                    chengjieLayout.setVisibility(View.GONE);
                    pingjiaLayout.setVisibility(View.GONE);
                    jiesuLayout.setVisibility(View.VISIBLE);
                    jiesuTitleText.setText("本次服务结束，感谢您的使用");
                    xuqianButton.setVisibility(View.GONE);

                }
            }
            // Labels for steps 2 and 3 follow the send type. Type "1" uses the words for taken
            // away and brought back. A send type outside "1" to "6" leaves both labels as they
            // were.
            if (!OrderSendTypeChecker.isSendType(order,"1")){
                if (OrderSendTypeChecker.isSendType(order,"2")){
                    statusText2.setText("宝贝已接走");
                    statusText3.setText("宝贝已送达");
                }else if (OrderSendTypeChecker.isSendType(order,"3")){
                    statusText2.setText("宝贝已接到");
                    statusText3.setText("宝贝已接回");
                }else if (OrderSendTypeChecker.isSendType(order,"4")){
                    statusText2.setText("宝贝已接到");
                    statusText3.setText("宝贝已送到");
                }else if (OrderSendTypeChecker.isSendType(order,"5")){
                    statusText2.setText("宝贝已接到");
                    statusText3.setText("宝贝已送回");
                }else if (OrderSendTypeChecker.isSendType(order,"6")){
                    statusText2.setText("宝贝已接到");
                    statusText3.setText("宝贝已送到");
                }
            }else {
                statusText2.setText("宝贝已接走");
                statusText3.setText("宝贝已接回");
            }
        } else if (TextUtils.equals(userId, order.getTask().getUser_id())) {
            // Task-user branch. At status "0" only the payment panel shows, with a prompt to pay
            // so the order can continue.
            if (TextUtils.equals("0", order.getStatus())) {
                statusText1.setText("待支付");
                zhifuLayout.setVisibility(View.VISIBLE);
                jiazhangLayout.setVisibility(View.GONE);
                chengjieLayout.setVisibility(View.GONE);
                pingjiaLayout.setVisibility(View.GONE);
                jiesuLayout.setVisibility(View.GONE);
                zhifuTitleText.setText("请您尽快完成支付，订单才能继续");
            }else if (TextUtils.equals("1",order.getStatus())) {
                // Status "1". Send types "3" to "6" show a waiting message in place of the QR
                // code. Any other type shows the QR code for the other user to scan at pickup.
                statusText1.setText("已支付");
                statusIcon1.setImageResource(R.mipmap.complete);
                zhifuLayout.setVisibility(View.GONE);
                jiazhangLayout.setVisibility(View.VISIBLE);
                chengjieLayout.setVisibility(View.GONE);
                pingjiaLayout.setVisibility(View.GONE);
                jiesuLayout.setVisibility(View.GONE);
                tuoguanText.setVisibility(View.GONE);
                if (OrderSendTypeChecker.isSendType(order,"3")){
                    tuoguanText.setVisibility(View.VISIBLE);
                    jiazhangTitleText.setVisibility(View.GONE);
                    qrCodeImage.setVisibility(View.GONE);
                    qrCodeLayout.setVisibility(View.GONE);
                    tuoguanText.setText("托管员正在接送中...家长耐心等待");
                }else if (OrderSendTypeChecker.isSendType(order,"4")
                        ||OrderSendTypeChecker.isSendType(order,"5")
                        ||OrderSendTypeChecker.isSendType(order,"6")){
                    tuoguanText.setText("托管员正在接送中...家长耐心等待");
                    tuoguanText.setVisibility(View.VISIBLE);
                    jiazhangTitleText.setVisibility(View.GONE);
                    qrCodeImage.setVisibility(View.GONE);
                    qrCodeLayout.setVisibility(View.GONE);
                }else {
                    tuoguanText.setVisibility(View.GONE);
                    jiazhangTitleText.setVisibility(View.VISIBLE);
                    qrCodeImage.setVisibility(View.VISIBLE);
                    qrCodeLayout.setVisibility(View.VISIBLE);
                }
                // The code encodes the loaded order id and the current status. With order 123 at
                // status "1" the content is "123,1", and the scanning side then posts status "2".
                createQrCode(orderId + "," + order.getStatus());
                jiazhangTitleText.setText("小孩接走时，请务必让托管员打开相机，扫取该页面的二维码");
            }else if (TextUtils.equals("2",order.getStatus())){
                statusIcon1.setImageResource(R.mipmap.complete);
                statusIcon2.setImageResource(R.mipmap.complete);
                zhifuLayout.setVisibility(View.GONE);
                jiazhangLayout.setVisibility(View.VISIBLE);
                chengjieLayout.setVisibility(View.GONE);
                pingjiaLayout.setVisibility(View.GONE);
                jiesuLayout.setVisibility(View.GONE);
                // Status "2". Send type "2" and types "4" to "6" show the waiting message. Any
                // other type shows the QR code again, now for drop-off.
                if (OrderSendTypeChecker.isSendType(order,"2")){
                    tuoguanText.setVisibility(View.VISIBLE);
                    jiazhangTitleText.setVisibility(View.GONE);
                    qrCodeImage.setVisibility(View.GONE);
                    qrCodeLayout.setVisibility(View.GONE);
                    tuoguanText.setText("托管员已接到宝贝，正在接送中...家长耐心等待");
                }else if (OrderSendTypeChecker.isSendType(order,"4")
                        ||OrderSendTypeChecker.isSendType(order,"5")
                        ||OrderSendTypeChecker.isSendType(order,"6")){
                    tuoguanText.setText("托管员已接到宝贝，正在接送中...家长耐心等待");
                    tuoguanText.setVisibility(View.VISIBLE);
                    jiazhangTitleText.setVisibility(View.GONE);
                    qrCodeImage.setVisibility(View.GONE);
                    qrCodeLayout.setVisibility(View.GONE);
                }else {
                    tuoguanText.setVisibility(View.GONE);
                    jiazhangTitleText.setVisibility(View.VISIBLE);
                    qrCodeImage.setVisibility(View.VISIBLE);
                    qrCodeLayout.setVisibility(View.VISIBLE);
                }
                // Now the content is, for example, "123,2", so a scan moves the order to status
                // "3".
                createQrCode(orderId + "," + order.getStatus());
                jiazhangTitleText.setText("小孩送回时，请务必让托管员打开相机，扫取该页面的二维码");
            }else if (TextUtils.equals("3",order.getStatus())) {
                // As in the other branch, an is_comment of "0" shows the rating panel, and any
                // other value shows the ended panel. This branch leaves the ended panel's title
                // and button as they were.
                if (TextUtils.equals("0", order.getIs_comment())) {
                    statusIcon1.setImageResource(R.mipmap.complete);
                    statusIcon2.setImageResource(R.mipmap.complete);
                    statusIcon3.setImageResource(R.mipmap.complete);
                    statusText4.setText("待评价");
                    zhifuLayout.setVisibility(View.GONE);
                    jiazhangLayout.setVisibility(View.GONE);
                    chengjieLayout.setVisibility(View.GONE);
                    pingjiaLayout.setVisibility(View.VISIBLE);
                    jiesuLayout.setVisibility(View.GONE);
                }else {
                    statusIcon1.setImageResource(R.mipmap.complete);
                    statusIcon2.setImageResource(R.mipmap.complete);
                    statusIcon3.setImageResource(R.mipmap.complete);
                    statusIcon4.setImageResource(R.mipmap.complete);
                    statusText4.setText("已结束");
                    zhifuLayout.setVisibility(View.GONE);
                    jiazhangLayout.setVisibility(View.GONE);
                    chengjieLayout.setVisibility(View.GONE);
                    pingjiaLayout.setVisibility(View.GONE);
                    jiesuLayout.setVisibility(View.VISIBLE);

                }
            }
            // The same send-type labels as in the order-user branch, so both users see the same
            // step names.
            if (!OrderSendTypeChecker.isSendType(order,"1")){
                if (OrderSendTypeChecker.isSendType(order,"2")){
                    statusText2.setText("宝贝已接走");
                    statusText3.setText("宝贝已送达");
                }else if (OrderSendTypeChecker.isSendType(order,"3")){
                    statusText2.setText("宝贝已接到");
                    statusText3.setText("宝贝已接回");
                }else if (OrderSendTypeChecker.isSendType(order,"4")){
                    statusText2.setText("宝贝已接到");
                    statusText3.setText("宝贝已送到");
                }else if (OrderSendTypeChecker.isSendType(order,"5")){
                    statusText2.setText("宝贝已接到");
                    statusText3.setText("宝贝已送回");
                }else if (OrderSendTypeChecker.isSendType(order,"6")){
                    statusText2.setText("宝贝已接到");
                    statusText3.setText("宝贝已送到");
                }
            }else {
                statusText2.setText("宝贝已接走");
                statusText3.setText("宝贝已接回");
            }

        }
        // From here on the code runs for every viewer, including one whose id matches neither the
        // order's user nor the task's user.
        orderNumberText.setText(order.getCode());
        String createTimeSeconds = order.getCreate_time();
        // 创建时间为秒级时间戳
        long createTime = Long.parseLong(createTimeSeconds) * 1000L;
        // The time is formatted in the device's default time zone and locale.
        createTimeText.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(createTime)));
        parentNameText.setText(order.getTask().getUsername());
        order.getChildren().size();
        // Need type "1", "2" and "3" map to three labels. Any other value leaves the previous
        // text.
        if (TextUtils.equals("1",order.getTask().getNeed_type())){
            needTypeText.setText("接送");
        }else if (TextUtils.equals("2",order.getTask().getNeed_type())){
            needTypeText.setText("辅导");
        }else if (TextUtils.equals("3",order.getTask().getNeed_type())){
            needTypeText.setText("托管");
        }
        // The date must split on "-" into at least three parts, shown with 年, 月 and 日 after each.
        // Parts beyond the third are ignored, and with fewer than three parts the date text is
        // left as it was.
        String[] dates = order.getTask().getWorkrange().split("-");
        if (dates.length > 2) {
            dateText.setText(dates[0] + "年" + dates[1] + "月" + dates[2] + "日");
        }
    }


    /**
     * Turns the task's fee_json into rows for freeRecyclerView. Only the listed labels with values
     * that are not empty become rows, in the fixed order of the checks below. It throws
     * JSONException when the string is not valid JSON.
     */
    public final void parseFreeJson(String fee_json) throws JSONException {
        Log.e(TAG, "parseFreeJson: "+fee_json );
        // The list is reset before the empty check. An empty string therefore returns with
        // freeList empty and no new adapter, and the recycler keeps whatever adapter it had.
        freeList = new ArrayList();
        if (TextUtils.isEmpty(fee_json)) {
            return;
        }
        JSONObject jsonObject = new JSONObject(fee_json);
        JSONArray names = jsonObject.names();
        List keyList = new ArrayList();
        for (int i = 0; names != null && i < names.length(); i++) {
            keyList.add(names.getString(i));
        }
        // 早上接走
        if (keyList.contains("早上接走")) {
            // Each fee label is added only when its key is present and its value is not empty. The
            // value is read again for setValue, which returns the same string.
            String value = jsonObject.getString("早上接走");
            if (!TextUtils.isEmpty(value)) {
                NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("早上接走");
                bean.setValue(jsonObject.getString("早上接走"));
                freeList.add(bean);
            }
        }
        // 晚上接回
        if (keyList.contains("晚上接回")) {
            String value = jsonObject.getString("晚上接回");
            if (!TextUtils.isEmpty(value)) {
                NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("晚上接回");
                bean.setValue(jsonObject.getString("晚上接回"));
                freeList.add(bean);
            }
        }

        // 晚上托管时长
        if (keyList.contains("晚上托管时长")) {
            String value = jsonObject.getString("晚上托管时长");
            if (!TextUtils.isEmpty(value)) {
                NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("晚上托管时长");
                bean.setValue(jsonObject.getString("晚上托管时长"));
                freeList.add(bean);
            }
        }
        // 晚上托管提供晚餐
        if (keyList.contains("晚上托管提供晚餐")) {
            String value = jsonObject.getString("晚上托管提供晚餐");
            if (!TextUtils.isEmpty(value)) {
                NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("晚上托管提供晚餐");
                bean.setValue(jsonObject.getString("晚上托管提供晚餐"));
                freeList.add(bean);
            }
        }
        // 晚上托管提供作业辅导
        if (keyList.contains("晚上托管提供作业辅导")) {
            String value = jsonObject.getString("晚上托管提供作业辅导");
            if (!TextUtils.isEmpty(value)) {
                NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("晚上托管提供作业辅导");
                bean.setValue(jsonObject.getString("晚上托管提供作业辅导"));
                freeList.add(bean);
            }
        }
        // 中午放学接回至
        if (keyList.contains("中午放学接回至")) {
            String value = jsonObject.getString("中午放学接回至");
            if (!TextUtils.isEmpty(value)) {
                NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("中午放学接回至");
                bean.setValue(jsonObject.getString("中午放学接回至"));
                freeList.add(bean);
            }
        }
        // 中午放学接回至小孩家
        if (keyList.contains("中午放学接回至小孩家")) {
            String value = jsonObject.getString("中午放学接回至小孩家");
            if (!TextUtils.isEmpty(value)) {
                NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("中午放学接回至小孩家");
                bean.setValue(jsonObject.getString("中午放学接回至小孩家"));
                freeList.add(bean);
            }
        }
        // 中午放学接回至托管员家
        if (keyList.contains("中午放学接回至托管员家")) {
            String value = jsonObject.getString("中午放学接回至托管员家");
            if (!TextUtils.isEmpty(value)) {
                NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("中午放学接回至托管员家");
                bean.setValue(jsonObject.getString("中午放学接回至托管员家"));
                freeList.add(bean);
            }
        }

        // 中午托管员提供午餐
        if (keyList.contains("中午托管员提供午餐")) {
            String value = jsonObject.getString("中午托管员提供午餐");
            if (!TextUtils.isEmpty(value)) {
                NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("中午托管员提供午餐");
                bean.setValue(jsonObject.getString("中午托管员提供午餐"));
                freeList.add(bean);
            }
        }
        // 下午上学接送
        if (keyList.contains("下午上学接送")) {
            String value = jsonObject.getString("下午上学接送");
            if (!TextUtils.isEmpty(value)) {
                NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("下午上学接送");
                bean.setValue(jsonObject.getString("下午上学接送"));
                freeList.add(bean);
            }
        }

        // 托管时长
        if (keyList.contains("托管时长")) {
            String value = jsonObject.getString("托管时长");
            if (!TextUtils.isEmpty(value)) {
                NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("托管时长");
                bean.setValue(jsonObject.getString("托管时长"));
                freeList.add(bean);
            }
        }
        // 提供餐食
        if (keyList.contains("提供餐食")) {
            String value = jsonObject.getString("提供餐食");
            if (!TextUtils.isEmpty(value)) {
                NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("提供餐食");
                bean.setValue(jsonObject.getString("提供餐食"));
                freeList.add(bean);
            }
        }
        // 提供作业辅导
        if (keyList.contains("提供作业辅导")) {
            String value = jsonObject.getString("提供作业辅导");
            if (!TextUtils.isEmpty(value)) {
                NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("提供作业辅导");
                bean.setValue(jsonObject.getString("提供作业辅导"));
                freeList.add(bean);
            }
        }
        // 打赏金额
        if (keyList.contains("打赏金额")) {
            // The last fee label checked, so when it is present it is always the bottom row.
            String value = jsonObject.getString("打赏金额");
            if (!TextUtils.isEmpty(value)) {
                NeedOrFreeBean bean = NeedOrFreeBeanFactory.create("打赏金额");
                bean.setValue(jsonObject.getString("打赏金额"));
                freeList.add(bean);
            }
        }

        Log.e(TAG, "parseFreeJson: freeList.size= " + freeList.size());
        // Setting a new adapter replaces the rows from the previous bind.
        NeedDetailAdapter adapter = new NeedDetailAdapter(freeList, this);
        freeRecyclerView.setAdapter(adapter);
    }

    /**
     * Read by handler case 15 as the order string passed to payV2. It starts empty, so it must be
     * assigned before message 15 is posted.
     */
    public String orderInfo = "";


}
