/*
 * Dials the receiver's mobile number from ReceiveMyActivity through the shared DialerHelper.
 */
package action;

import android.view.View;

import app.rider.DialerHelper;
import app.util.ClickGuard;
import com.norvalor.tg.activity.ReceiveMyActivity;

/**
 * 拨打承接人电话
 */
public class ReceiveMyCallListener implements View.OnClickListener {
    public final ReceiveMyActivity activity;

    public ReceiveMyCallListener(ReceiveMyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Quick repeat taps are dropped by ClickGuard.
        if (ClickGuard.isFastClick()) return;
        // There is nothing to dial until receiveBean has loaded.
        if (activity.receiveBean == null) return;
        DialerHelper.getInstance().dial(activity.receiveBean.getMobile(), activity);
    }
}
