/*
 * Asks the user to confirm the next step of an order. On confirmation, it submits through
 * submitScanResult with the order id, the current status and the user id. The prompt depends on
 * the order status: "1" asks whether the child has been picked up, "2" keeps the default prompt
 * about delivery to the destination, and any other status gets a general prompt that the order
 * will continue.
 */
package app.ui.action;

import android.text.TextUtils;
import android.view.View;

import app.dialog.MessageDialog;
import com.norvalor.tg.activity.OrderDetailActivity;
import app.util.ClickGuard;

public class OrderConfirmListener implements View.OnClickListener {
    public final OrderDetailActivity activity;

    public OrderConfirmListener(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String message = "请确认是否已将宝贝送到目的地，确认后本次服务结束";
        boolean isReceiveState = TextUtils.equals(
                "1", activity.order.getStatus());
        if (isReceiveState) {
            boolean isKidPick = OrderSendTypeChecker.isSendType(activity.order, "3")
                    || OrderSendTypeChecker.isSendType(activity.order, "4")
                    || OrderSendTypeChecker.isSendType(activity.order, "5")
                    || TextUtils.equals("6",
                    activity.order.getTask().getSend_type());
            // Status 1 replaces the default delivery prompt with the pick-up prompt.
            message = "请确认是否已接到宝贝，确认后订单继续进行";
        } else {
            boolean isTransporting = TextUtils.equals(
                    "2", activity.order.getStatus());
            if (isTransporting) {
                boolean isKidPick = OrderSendTypeChecker.isSendType(activity.order, "3")
                        || OrderSendTypeChecker.isSendType(activity.order, "4")
                        || OrderSendTypeChecker.isSendType(activity.order, "5")
                        || TextUtils.equals("6",
                        activity.order.getTask().getSend_type());
            } else {
                message = "确认后，订单继续进行";
            }
        }

        MessageDialog dialog = new MessageDialog(activity);
        dialog.title = "温馨提示";
        dialog.message = message;
        dialog.cancelText = "取消";
        // Cancel only closes the dialog, and nothing is submitted.
        dialog.cancelListener = v -> dialog.dismiss();
        dialog.confirmText = "确认";
        // Taps that ClickGuard reports as fast clicks return before submitScanResult, so they do
        // not submit again.
        dialog.confirmListener = v -> {
            if (ClickGuard.isFastClick()) {
                return;
            }
            activity.submitScanResult(activity.order.getId(), activity.order.getStatus(), activity.userId);
            dialog.dismiss();
        };
        dialog.show();
    }
}
