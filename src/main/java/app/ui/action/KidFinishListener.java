/*
 * Click handler that finishes KidActivity, which returns the user to the previous screen.
 */
package app.ui.action;

import android.view.View;

import com.norvalor.tg.activity.KidActivity;

public class KidFinishListener implements View.OnClickListener {
    public final KidActivity activity;

    public KidFinishListener(KidActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
