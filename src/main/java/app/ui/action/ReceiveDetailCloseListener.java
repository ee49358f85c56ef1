/*
 * Click handler that finishes the stored ReceiveDetailActivity, closing the detail screen when its
 * attached view is clicked.
 */
package app.ui.action;

import android.view.View;

import com.norvalor.tg.activity.ReceiveDetailActivity;

public class ReceiveDetailCloseListener implements View.OnClickListener {
    public final ReceiveDetailActivity activity;
    public ReceiveDetailCloseListener(ReceiveDetailActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
