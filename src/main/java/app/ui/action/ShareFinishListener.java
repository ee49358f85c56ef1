/*
 * Click handler that finishes ShareActivity, which returns the user to the previous screen.
 */
package app.ui.action;

import android.view.View;

import com.norvalor.tg.activity.ShareActivity;

public class ShareFinishListener implements View.OnClickListener {
    public final ShareActivity activity;

    public ShareFinishListener(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
