/*
 * On pull-to-refresh, reloads whichever home list tab is selected, but only for verified users.
 * The selection is read from the tab views' "select" tags, which the tab click listeners set.
 */
package app.order;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * 首页下拉刷新：重新加载当前选中的列表
 */
public class HomeRefreshListener implements OnRefreshListener {

    public final HomeFragment fragment;

    public HomeRefreshListener(HomeFragment fg) {
        fragment = fg;
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // is_auth "1" marks a verified user. Nobody else gets a list request.
        if (TextUtils.equals(fragment.activity.userBean.getIs_auth(), "1")) {
            if (TextUtils.equals("select", fragment.leftTab.getTag().toString())) {
                fragment.loadNeeds();
            }
            if (TextUtils.equals("select", fragment.rightTab.getTag().toString())) {
                fragment.loadReceives();
            }
        } else {
            // No request is made, so the refresh header is closed here after a 300 ms delay.
            refreshLayout.finishRefresh(300);
        }
    }
}
