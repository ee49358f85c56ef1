package app.ui.action;

import com.norvalor.tg.activity.KidActivity;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class KidRefreshListener implements OnRefreshListener {
    public final KidActivity activity;

    public KidRefreshListener(KidActivity activity) {
        this.activity = activity;
    }

    /**
     * Reloads the child list on a pull to refresh; the layout is not used.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        activity.loadKidList();
    }
}
