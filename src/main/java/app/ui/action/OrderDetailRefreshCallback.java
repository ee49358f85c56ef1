package app.ui.action;

import com.norvalor.tg.activity.OrderDetailActivity;

import app.model.ApiResult;
import app.callback.OnResultCallback;

public class OrderDetailRefreshCallback implements OnResultCallback {
    public final OrderDetailActivity activity;

    public OrderDetailRefreshCallback(OrderDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Ends the pull-to-refresh animation first, then reloads the order details, whatever the
     * result holds.
     */
    @Override
    public void onResult(ApiResult result) {
        activity.refreshLayout.finishRefresh();
        activity.requestOrderDetail();
    }
}
