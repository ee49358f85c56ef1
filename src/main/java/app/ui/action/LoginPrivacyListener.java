/*
 * Click handler that starts PrivacyPolicyActivity from the login screen. The login activity is not
 * finished, so going back returns to it.
 */
package app.ui.action;

import android.content.Intent;
import android.view.View;

import com.norvalor.tg.activity.LoginActivity;
import com.norvalor.tg.activity.PrivacyPolicyActivity;

public class LoginPrivacyListener implements View.OnClickListener {
    public final LoginActivity activity;
    public LoginPrivacyListener(LoginActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, PrivacyPolicyActivity.class));
    }
}
