/*
 * Click handler for a QuestReceiveActivity dialog that dismisses the MessageDialog given to its
 * constructor, whichever view triggered the click.
 */
package app.ui.action;

import android.view.View;

import app.dialog.MessageDialog;
import com.norvalor.tg.activity.QuestReceiveActivity;

public class QuestReceiveCloseListener implements View.OnClickListener{
    public final MessageDialog dialog;
    public QuestReceiveCloseListener(QuestReceiveActivity activity, MessageDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
