/*
 * Dials the order's parent phone number from the order-detail screen through the shared
 * DialerHelper.
 */
package action;

import android.view.View;

import app.rider.DialerHelper;
import app.util.ClickGuard;
import com.norvalor.tg.activity.OrderDetailActivity;

/**
 * 订单详情：拨打家长电话
 */
public class ParentCallListener implements View.OnClickListener {
    public final OrderDetailActivity activity;

    public ParentCallListener(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Drops the tap when ClickGuard reports a fast click.
        if (ClickGuard.isFastClick()) return;
        // Returns quietly until the order has loaded.
        if (activity.order == null) return;
        DialerHelper.getInstance().dial(activity.order.getTask().getMobile(), activity);
    }
}
