/*
 * Click handler that finishes the stored ReceiveMyActivity, closing that screen when the attached
 * view is clicked.
 */
package app.ui.action;

import android.view.View;

import com.norvalor.tg.activity.ReceiveMyActivity;

public class ReceiveMyCloseListener implements View.OnClickListener {
    public final ReceiveMyActivity activity;
    public ReceiveMyCloseListener(ReceiveMyActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
