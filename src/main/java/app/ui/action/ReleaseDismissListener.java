/*
 * Click handler for the release screen that dismisses the message dialog passed to its
 * constructor.
 */
package app.ui.action;

import android.view.View;

import app.dialog.MessageDialog;
import com.norvalor.tg.activity.ReleaseActivity;

public class ReleaseDismissListener implements View.OnClickListener {
    public final MessageDialog dialog;

    public ReleaseDismissListener(ReleaseActivity activity, MessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
