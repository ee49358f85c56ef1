/*
 * Receives the pay-method choice from PayPopup for the order shown in OrderDetailActivity. Alipay
 * and balance payment each post the activity's orderId and userId to their own endpoint on a new
 * OkHttpClient. The reply goes to OrderSignCallback or OrderBalancePayCallback, while WeChat only
 * shows a toast.
 */
package app.ui.action;

import app.config.ApiConfig;
import app.dialog.PayPopup;
import app.rider.ToastUtil;
import com.norvalor.tg.activity.OrderBalancePayCallback;
import com.norvalor.tg.activity.OrderDetailActivity;
import com.norvalor.tg.activity.OrderSignCallback;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 订单支付方式：支付宝（先请求加签，OrderSignCallback 拿到 orderInfo 后调起支付）、微信、余额支付。
 */
public class OrderDetailPopupItemListener implements PayPopup.PayCallback {
    public final OrderDetailActivity activity;

    public OrderDetailPopupItemListener(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAlipay() {
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("id", activity.orderId);
        builder.add("user_id", activity.userId);
        Call call = HttpRequestHelper.newPostCall(new Request.Builder(),
                ApiConfig.ORDER_ALIPAY_URL, builder.build(), client);
        // enqueue runs the request off the main thread and nothing here waits for the reply, so
        // the callback alone decides what happens next.
        call.enqueue(new OrderSignCallback(activity));
    }

    @Override
    public void onWechatPay() {
        ToastUtil.show(activity, "后续开放！");
    }

    @Override
    public void onBalancePay() {
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("id", activity.orderId);
        builder.add("user_id", activity.userId);
        Call call = HttpRequestHelper.newPostCall(new Request.Builder(),
                ApiConfig.ORDER_BALANCE_PAY_URL, builder.build(), client);
        call.enqueue(new OrderBalancePayCallback(activity));
    }
}
