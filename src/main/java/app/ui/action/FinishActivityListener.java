package app.ui.action;

import android.view.View;

import com.norvalor.tg.activity.OrderDetailActivity;

/**
 * Finishes the order detail activity, closing that screen, when clicked.
 */
public class FinishActivityListener implements View.OnClickListener {
    public final OrderDetailActivity orderDetailActivity;

    public FinishActivityListener(OrderDetailActivity orderDetailActivity) {
        this.orderDetailActivity = orderDetailActivity;
    }

    @Override
    public void onClick(View v) {
        this.orderDetailActivity.finish();
    }
}
