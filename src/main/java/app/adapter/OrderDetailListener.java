/*
 * Opens OrderDetailActivity for one order. It passes the adapter's user bean, the order id and the
 * signed-in user's id as the extras "userBean", "orderId" and "userid".
 */
package app.adapter;

import android.content.Intent;
import android.view.View;

import com.norvalor.tg.activity.OrderDetailActivity;
import com.norvalor.tg.bean.OrderBean;

public class OrderDetailListener implements View.OnClickListener {

    public final OrderAdapter owner;
    public final OrderBean order;

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner.activity, OrderDetailActivity.class);
        // owner.user must be Serializable or Parcelable for this putExtra overload to apply.
        intent.putExtra("userBean",owner.user);
        intent.putExtra("orderId",order.getId());
        intent.putExtra("userid",owner.activity.userBean.getId());
        owner.activity.startActivity(intent);
    }

    public OrderDetailListener(OrderAdapter owner, OrderBean order) {
        this.owner = owner;
        this.order = order;
    }
}
