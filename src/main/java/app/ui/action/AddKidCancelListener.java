/*
 * Click handler that dismisses the message dialog it was built with. The add-child photo picker
 * sets it as that dialog's cancel action.
 */
package app.ui.action;

import android.view.View;

import app.dialog.MessageDialog;
import com.norvalor.tg.activity.AddKidActivity;

public class AddKidCancelListener implements View.OnClickListener {
    public final MessageDialog dialog;

    public AddKidCancelListener(AddKidActivity activity, MessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
