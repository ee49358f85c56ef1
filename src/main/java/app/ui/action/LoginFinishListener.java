/*
 * Click handler that finishes the stored LoginActivity, closing the login screen when the attached
 * view is clicked.
 */
package app.ui.action;

import android.view.View;

import com.norvalor.tg.activity.LoginActivity;

public class LoginFinishListener implements View.OnClickListener {
    public final LoginActivity activity;
    public LoginFinishListener(LoginActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
