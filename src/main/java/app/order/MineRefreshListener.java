package app.order;

import k5.i_2;
import q5.b_2;

/**
 * 刷新监听
 */
public class MineRefreshListener  implements b_2 {

    public final MineFragment fragment;

    public MineRefreshListener(MineFragment fg) {
        fragment = fg;
    }

    @Override
    public void a(i_2 refreshLayout) {
        fragment.loadUser();
    }
}
