/*
 * Links the pull-to-refresh gesture on the order detail screen to a reload of the order through
 * requestOrderDetail.
 */
package app.ui.action;

import com.norvalor.tg.activity.OrderDetailActivity;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class OrderDetailRefreshListener implements OnRefreshListener {
    public final OrderDetailActivity activity;

    public OrderDetailRefreshListener(OrderDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Ends the pull-to-refresh animation first, then reloads the order details.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The refreshLayout argument is ignored; the activity's own refreshLayout is the one
        // stopped.
        activity.refreshLayout.finishRefresh();
        activity.requestOrderDetail();
    }
}
