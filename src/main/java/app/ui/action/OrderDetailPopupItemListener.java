package app.ui.action;

import app.config.ApiConfig;
import app.dialog.PayPopup;
import app.rider.ToastUtil;
import com.norvalor.tg.activity.OrderBalancePayCallback;
import com.norvalor.tg.activity.OrderDetailActivity;
import com.norvalor.tg.activity.OrderSignCallback;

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
        okhttp3.OkHttpClient client = new okhttp3.OkHttpClient();
        okhttp3.FormBody.Builder builder = new okhttp3.FormBody.Builder();
        builder.add("id", activity.orderId);
        builder.add("user_id", activity.userId);
        okhttp3.Call call = HttpRequestHelper.newPostCall(new okhttp3.Request.Builder(),
                ApiConfig.ORDER_ALIPAY_URL, builder.build(), client);
        call.enqueue(new OrderSignCallback(activity));
    }

    @Override
    public void onWechatPay() {
        ToastUtil.show(activity, "后续开放！");
    }

    @Override
    public void onBalancePay() {
        okhttp3.OkHttpClient client = new okhttp3.OkHttpClient();
        okhttp3.FormBody.Builder builder = new okhttp3.FormBody.Builder();
        builder.add("id", activity.orderId);
        builder.add("user_id", activity.userId);
        okhttp3.Call call = HttpRequestHelper.newPostCall(new okhttp3.Request.Builder(),
                ApiConfig.ORDER_BALANCE_PAY_URL, builder.build(), client);
        call.enqueue(new OrderBalancePayCallback(activity));
    }
}
