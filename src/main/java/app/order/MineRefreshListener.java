/*
 * Pull-to-refresh listener for the mine page. Each refresh calls loadUserBean on the MineFragment
 * given to the constructor.
 */
package app.order;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * 刷新监听
 */
public class MineRefreshListener  implements OnRefreshListener {

    public final MineFragment fragment;

    public MineRefreshListener(MineFragment fg) {
        fragment = fg;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        fragment.loadUserBean();
    }
}
