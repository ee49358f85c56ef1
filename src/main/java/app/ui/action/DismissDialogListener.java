/*
 * Closes the given message dialog when the view it is attached to is tapped, using the dialog
 * reference stored at construction.
 */
package app.ui.action;

import android.view.View;

import app.dialog.MessageDialog;
import com.norvalor.tg.activity.IdentifyActivity;

public class DismissDialogListener implements View.OnClickListener {

    public final MessageDialog dialog;

    public DismissDialogListener(IdentifyActivity identifyActivity, MessageDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
