/*
 * On tap, shows the receiver's avatar enlarged in an image dialog on the ReceiveMyActivity screen.
 */
package action;

import android.view.View;

import app.dialog.ImageDialog;
import com.norvalor.tg.activity.ReceiveMyActivity;

public class ReceiveMyAvatarListener implements View.OnClickListener {
    public final ReceiveMyActivity activity;

    public ReceiveMyAvatarListener(ReceiveMyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Ignores taps until the receiver data has loaded.
        if (activity.receiveBean == null) return;
        ImageDialog dialog = new ImageDialog(activity);
        dialog.imageUrl = activity.receiveBean.getAvatar();
        dialog.show();
    }
}
