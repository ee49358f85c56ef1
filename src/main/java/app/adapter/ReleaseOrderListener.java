/*
 * Starts ReleaseActivity2 in "create" mode to renew an order. It passes the task owner's id as
 * "userid" and the order's user id as "receiveid".
 */
package app.adapter;

import android.content.Intent;
import android.view.View;

import com.norvalor.tg.activity.ReleaseActivity2;
import com.norvalor.tg.bean.OrderBean;

//订单列表 续签
public class ReleaseOrderListener implements View.OnClickListener {

    public final OrderAdapter owner;
    public final OrderBean order;

    public ReleaseOrderListener(OrderAdapter owner, OrderBean order) {
        this.owner = owner;
        this.order = order;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner.activity, ReleaseActivity2.class);
        // Both ids come from the order, not from the signed-in user; OrderAdapter shows the renew
        // button only to the task's user.
        intent.putExtra("userid",order.getTask().getUser_id());
        intent.putExtra("receiveid",order.getUser_id());
        intent.putExtra("type","create");
        owner.activity.startActivity(intent);
    }
}
