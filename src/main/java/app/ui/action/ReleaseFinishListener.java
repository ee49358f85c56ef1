/*
 * Click handler that finishes ReleaseActivity2, which returns the user to the previous screen.
 */
package app.ui.action;

import android.view.View;

import com.norvalor.tg.activity.ReleaseActivity2;

public class ReleaseFinishListener implements View.OnClickListener {
    public final ReleaseActivity2 activity;

    public ReleaseFinishListener(ReleaseActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
