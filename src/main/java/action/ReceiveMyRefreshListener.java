/*
 * Pull-to-refresh on ReceiveMyActivity reloads the receiver's user info.
 */
package action;

import androidx.annotation.NonNull;

import com.norvalor.tg.activity.ReceiveMyActivity;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * 刷新监听
 */
public class ReceiveMyRefreshListener implements OnRefreshListener {
    public final ReceiveMyActivity activity;

    public ReceiveMyRefreshListener(ReceiveMyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // This listener never calls finishRefresh on refreshLayout itself.
        activity.requestUserInfo();
    }
}
