package action;

import app.config.ApiConfig;
import app.dialog.PayPopup;
import app.rider.ToastUtil;
import app.ui.action.HttpRequestHelper;
import com.norvalor.tg.activity.RechargeActivity;
import com.norvalor.tg.activity.RechargeCallback;

/**
 * 充值支付方式：支付宝（请求充值订单，RechargeCallback 拿到 orderInfo 后调起支付）、微信；第三个按钮为“取消”。
 */
public class RechargePayListener implements PayPopup.PayCallback {
    public final RechargeActivity activity;

    public RechargePayListener(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAlipay() {
        okhttp3.OkHttpClient client = new okhttp3.OkHttpClient();
        okhttp3.FormBody.Builder builder = new okhttp3.FormBody.Builder();
        builder.add("user_id", activity.userBean.getId());
        builder.add("amount", activity.amount);
        okhttp3.Call call = HttpRequestHelper.newPostCall(new okhttp3.Request.Builder(),
                ApiConfig.RECHARGE_URL, builder.build(), client);
        call.enqueue(new RechargeCallback(activity));
    }

    @Override
    public void onWechatPay() {
        ToastUtil.show(activity, "后续开放！");
    }

    @Override
    public void onBalancePay() {
        // “取消”：弹窗自行关闭
    }
}
