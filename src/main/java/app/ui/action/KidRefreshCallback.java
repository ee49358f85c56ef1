package app.ui.action;

import com.norvalor.tg.activity.KidActivity;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class KidRefreshCallback implements OnRefreshListener {
    public final KidActivity activity;

    public KidRefreshCallback(KidActivity activity) {
        this.activity = activity;
    }

    /**
     * Reloads the child list whenever any result arrives and ignores its content.
     */
    @Override
    public void onRefresh(RefreshLayout result) {
        activity.loadKidList();
    }
}
