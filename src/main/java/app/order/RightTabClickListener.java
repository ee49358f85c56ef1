/*
 * Switches the home screen to the receiver tab, mirroring LeftTabClickListener. Tags, label colors
 * and list visibility flip, then receivers load for verified users or a verification notice
 * appears.
 */
package app.order;

import android.text.TextUtils;
import android.view.View;

import com.norvalor.tg.R;

/**
 * 首页标题：托管承接人
 */
public class RightTabClickListener implements View.OnClickListener {

    public final HomeFragment fragment;

    public RightTabClickListener(HomeFragment fg) {
        this.fragment = fg;
    }

    @Override
    public void onClick(View v) {
        // Tags must stay exactly "select" or "unselect", because HomeRefreshListener compares them
        // as strings.
        fragment.leftTab.setTag("unselect");
        fragment.rightTab.setTag("select");
        fragment.leftLabel.setTextColor(fragment.getResources().getColor(R.color.color_999999));
        fragment.rightLabel.setTextColor(fragment.getResources().getColor(R.color.color_333333));
        fragment.needRecycler.setVisibility(View.GONE);
        fragment.receiveRecycler.setVisibility(View.VISIBLE);
        if (TextUtils.equals(fragment.activity.userBean.getIs_auth(), "1")) {
            fragment.loadReceives();
        } else {
            // Only the notice is shown, and no list request is made.
            fragment.emptyView.setVisibility(View.VISIBLE);
            fragment.emptyView.setText("请先通过实名认证，才能查看订单");
        }
    }
}
