/*
 * Click handler that finishes the stored AddKidActivity, closing that screen whenever the attached
 * view is clicked.
 */
package app.ui.action;

import android.view.View;

import com.norvalor.tg.activity.AddKidActivity;

public class AddKidFinishListener implements View.OnClickListener {
    public final AddKidActivity activity;
    public AddKidFinishListener(AddKidActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
