/*
 * Handles the cancel button on an order row. It opens a confirmation dialog whose cancel button
 * only closes it. Its confirm button posts the order id, the signed-in user's id and status "4" to
 * the order-status endpoint, and CancelOrderCallback reports the reply back to the owning adapter.
 */
package app.adapter;

import android.view.View;

import app.config.ApiConfig;
import app.dialog.MessageDialog;
import app.ui.action.HttpRequestHelper;
import app.util.ClickGuard;
import com.norvalor.tg.bean.OrderBean;
import okhttp3.Request;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;

//订单列表 取消按钮
public class CancelOrderListener implements View.OnClickListener {

    public final OrderAdapter owner;
    public final OrderBean order;

    @Override
    public void onClick(View v) {
        MessageDialog dialog = new MessageDialog(owner.activity);
        dialog.title = "温馨提示";
        dialog.message = "订单在宝贝接走前接送员可以取消，已支付的金额将退回至家长余额";

        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        dialog.cancelText = "取消";
        dialog.cancelListener = cancelListener;

        View.OnClickListener confirmListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When ClickGuard reports a fast repeat click, the tap is ignored, so a double tap
                // does not send a second request.
                if (ClickGuard.isFastClick()){
                    return;
                }
                String orderId = order.getId();
                // The user id comes from the hosting MainActivity's userBean, not from the
                // adapter's user field.
                String userId = owner.activity.userBean.getId();
                OkHttpClient client = new OkHttpClient();
                FormBody.Builder formBuilder = new FormBody.Builder();
                formBuilder.add("id", orderId);
                formBuilder.add("user_id", userId);
                // Status "4" is the code that OrderAdapter labels as cancelled.
                formBuilder.add("status", "4");
                FormBody formBody = formBuilder.build();
                Call call = HttpRequestHelper.newPostCall(new Request.Builder(), ApiConfig.UPDATE_ORDER_STATUS, formBody, client);
                // enqueue runs the request asynchronously, so the dialog closes right away without
                // waiting for the reply.
                call.enqueue(new CancelOrderCallback(owner));
                dialog.dismiss();
            }
        };
        dialog.confirmText = "确认";
        dialog.confirmListener = confirmListener;

        dialog.show();
    }

    public CancelOrderListener(OrderAdapter owner, OrderBean order) {
        this.owner = owner;
        this.order = order;
    }
}
