/*
 * Asks the user in a MessageDialog to confirm starting an order. On confirm, it opens
 * ReleaseActivity2 with the activity's user and receive data; cancel only closes the dialog.
 */
package app.ui.action;

import android.content.Intent;
import android.view.View;

import app.dialog.MessageDialog;
import app.util.ClickGuard;
import com.norvalor.tg.activity.ReceiveDetailActivity;
import com.norvalor.tg.activity.ReleaseActivity2;

public class ReceiveDetailReleaseListener implements View.OnClickListener {
    public final ReceiveDetailActivity activity;
    public ReceiveDetailReleaseListener(ReceiveDetailActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        MessageDialog dialog = new MessageDialog(activity);
        dialog.title = "温馨提示";
        dialog.message = "确认向该托管员发起订单吗，确认后弹框消失将向托管员发起订单？";
        dialog.cancelText = "取消";
        dialog.cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        dialog.confirmText = "确认";
        dialog.confirmListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fast repeat confirm click returns before the dismiss, so the dialog stays open
                // and no screen is started.
                if (ClickGuard.isFastClick()) return;
                dialog.dismiss();
                // 跳转到托管预约页面。
                Intent intent = new Intent(activity, ReleaseActivity2.class);
                // The extras are the user object as userBean, its id as userid, the receive id as
                // receiveid and the type "yuyue". Both user and receive must be non-null here,
                // because getId() is called on each.
                intent.putExtra("userBean",activity.user);
                intent.putExtra("userid",activity.user.getId());
                intent.putExtra("receiveid",activity.receive.getId());
                intent.putExtra("type","yuyue");
                activity.startActivity(intent);
            }
        };
        dialog.show();
    }
}
