package app.ui.action;

import android.app.Activity;
import android.view.View;

/**
 * Finishes the activity (order detail, need details), closing that screen, when clicked.
 */
public class FinishActivityListener implements View.OnClickListener {
    public final Activity activity;

    public FinishActivityListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
