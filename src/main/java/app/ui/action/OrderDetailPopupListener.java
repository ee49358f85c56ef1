/*
 * On click, unless ClickGuard.isFastClick() returns true, shows the popup built by
 * PayPopup.showPayPopup with an OrderDetailPopupItemListener, anchored at the bottom of the
 * screen.
 */
package app.ui.action;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import app.dialog.PayPopup;
import app.util.ClickGuard;
import com.norvalor.tg.R;
import com.norvalor.tg.activity.OrderDetailActivity;

public class OrderDetailPopupListener implements View.OnClickListener {
    public final OrderDetailActivity activity;
    public OrderDetailPopupListener(OrderDetailActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick()) return;
        // A fresh inflate of the order detail layout serves only as the view argument to
        // showAtLocation.
        View popview = LayoutInflater.from(activity).inflate(R.layout.activity_order_detail, null);
        PayPopup.showPayPopup(activity, false, true, new OrderDetailPopupItemListener(activity))
                .showAtLocation(popview, Gravity.BOTTOM, 0, 0);
    }
}
