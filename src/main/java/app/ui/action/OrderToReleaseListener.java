/*
 * Click handler that opens ReleaseActivity2 in "create" mode. It passes the current user id as
 * userid and the order's user id as receiveid.
 */
package app.ui.action;

import android.content.Intent;
import android.view.View;

import com.norvalor.tg.activity.OrderDetailActivity;
import com.norvalor.tg.activity.ReleaseActivity2;

public class OrderToReleaseListener implements View.OnClickListener {
    public final OrderDetailActivity activity;

    public OrderToReleaseListener(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, ReleaseActivity2.class);
        // Both ids are read from the state of OrderDetailActivity at the moment of the click.
        intent.putExtra("userid", activity.userId);
        intent.putExtra("receiveid", activity.order.getUser_id());
        intent.putExtra("type", "create");
        activity.startActivity(intent);
    }
}
