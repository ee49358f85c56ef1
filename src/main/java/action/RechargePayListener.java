/*
 * Handles the three buttons of the recharge pay popup. The Alipay button posts a recharge request
 * with the user id and amount and hands the response to RechargeCallback. The WeChat button only
 * shows a notice, and the third button does nothing.
 */
package action;

import app.config.ApiConfig;
import app.dialog.PayPopup;
import app.rider.ToastUtil;
import app.ui.action.HttpRequestHelper;
import com.norvalor.tg.activity.RechargeActivity;
import com.norvalor.tg.activity.RechargeCallback;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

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
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("user_id", activity.userBean.getId());
        builder.add("amount", activity.amount);
        Call call = HttpRequestHelper.newPostCall(new Request.Builder(),
                ApiConfig.RECHARGE_URL, builder.build(), client);
        // enqueue runs the request off the main thread, and the result reaches RechargeCallback
        // asynchronously.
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
