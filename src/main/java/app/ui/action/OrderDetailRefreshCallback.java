package app.ui.action;

import com.norvalor.tg.activity.OrderDetailActivity;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class OrderDetailRefreshCallback implements OnRefreshListener {
    public final OrderDetailActivity activity;

    public OrderDetailRefreshCallback(OrderDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Ends the pull-to-refresh animation first, then reloads the order details, whatever the
     * result holds.
     */
    @Override
    public void onRefresh(RefreshLayout result) {
        activity.refreshLayout.finishRefresh();
        activity.requestOrderDetail();
    }
}
