/*
 * On click, opens an ImageDialog whose imageUrl is the avatar of the activity's receive object.
 * The avatar is read at click time, so later changes to receive are picked up.
 */
package app.ui.action;

import android.view.View;

import app.dialog.ImageDialog;
import com.norvalor.tg.activity.ReceiveDetailActivity;

public class ReceiveDetailAvatarListener implements View.OnClickListener {
    public final ReceiveDetailActivity activity;
    public ReceiveDetailAvatarListener(ReceiveDetailActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        ImageDialog dialog = new ImageDialog(activity);
        dialog.imageUrl = activity.receive.getAvatar();
        dialog.show();
    }
}
