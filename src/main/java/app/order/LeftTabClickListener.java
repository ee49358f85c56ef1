/*
 * Switches the home screen to the parent-posts tab. It sets the tags, swaps the label colors and
 * list visibility, then either loads needs for verified users or shows a verification notice.
 */
package app.order;

import android.text.TextUtils;
import android.view.View;

import com.norvalor.tg.R;

/**
 * 首页标题：家长发布
 */
public class LeftTabClickListener implements View.OnClickListener {

    public final HomeFragment fragment;

    public LeftTabClickListener(HomeFragment fg) {
        this.fragment = fg;
    }

    @Override
    public void onClick(View v) {
        // These tags are what HomeRefreshListener reads to know which list to reload.
        fragment.leftTab.setTag("select");
        fragment.rightTab.setTag("unselect");
        fragment.leftLabel.setTextColor(fragment.getResources().getColor(R.color.color_333333));
        fragment.rightLabel.setTextColor(fragment.getResources().getColor(R.color.color_999999));
        fragment.needRecycler.setVisibility(View.VISIBLE);
        fragment.receiveRecycler.setVisibility(View.GONE);
        if (TextUtils.equals(fragment.activity.userBean.getIs_auth(), "1")) {
            fragment.loadNeeds();
        } else {
            // No request is made here, and emptyView only shows the notice.
            fragment.emptyView.setVisibility(View.VISIBLE);
            fragment.emptyView.setText("请先通过实名认证，才能查看订单");
        }
    }
}
