/*
 * Opens the receiver-profile screen for the order's user when the name is tapped.
 */
package action;

import android.content.Intent;
import android.view.View;

import com.norvalor.tg.activity.OrderDetailActivity;
import com.norvalor.tg.activity.ReceiveMyActivity;

/**
 * 订单详情：点击承接人名字，查看承接人资料
 */
public class ParentNameListener implements View.OnClickListener {
    public final OrderDetailActivity activity;

    public ParentNameListener(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, ReceiveMyActivity.class);
        // Unlike the call listener there is no null check here, so activity.order must be loaded
        // before this runs; the id travels under the "userID" extra.
        intent.putExtra("userID", activity.order.getUser_id());
        activity.startActivity(intent);
    }
}
