package app.ui.action;

import android.view.Gravity;
import android.view.View;

import app.dialog.PayPopup;
import app.util.ClickGuard;
import com.norvalor.tg.activity.OrderDetailActivity;

public class OrderDetailPopupListener implements View.OnClickListener {
    public final OrderDetailActivity activity;
    public OrderDetailPopupListener(OrderDetailActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick()) return;
        // The activity's own window is the anchor for showAtLocation; its token lets the popup show.
        View popview = activity.getWindow().getDecorView();
        // Gravity.BOTTOM with zero offsets places the popup at the bottom of the screen.
        PayPopup.showPayPopup(activity, false, true, new OrderDetailPopupItemListener(activity))
                .showAtLocation(popview, Gravity.BOTTOM, 0, 0);
    }
}
