/*
 * Pull-to-refresh listener for the order list. Each refresh calls loadOrders on the OrderFragment
 * given to the constructor.
 */
package app.order;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * 刷新监听
 */
public class ListRefreshListener  implements OnRefreshListener {


    public final OrderFragment fragment;

    public ListRefreshListener(OrderFragment fg) {
        fragment = fg;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        fragment.loadOrders();
    }
}
