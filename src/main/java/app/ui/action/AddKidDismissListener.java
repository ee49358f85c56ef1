/*
 * Click handler that closes the MessageDialog passed in at construction whenever a view it is
 * attached to is clicked.
 */
package app.ui.action;

import android.view.View;

import app.dialog.MessageDialog;
import com.norvalor.tg.activity.AddKidActivity;

public class AddKidDismissListener implements View.OnClickListener {
    public final MessageDialog dialog;
    public AddKidDismissListener(AddKidActivity activity, MessageDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
