/*
 * Handles the agree button of the AuthorityDialog. It closes the dialog, records consent as "qx" =
 * "true" in the private "rider_pref" preferences, then opens SplashActivity and finishes the
 * authority screen.
 */
package app.ui.action;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import app.dialog.AuthorityDialog;
import com.norvalor.tg.activity.AuthorityActivity;
import com.norvalor.tg.activity.SplashActivity;
import app.util.ClickGuard;

public class AuthorityAgreeListener implements View.OnClickListener {
    public final AuthorityActivity activity;
    public final AuthorityDialog dialog;

    public AuthorityAgreeListener(AuthorityActivity authorityActivity, AuthorityDialog authorityDialog) {
        this.activity = authorityActivity;
        this.dialog = authorityDialog;
    }

    @Override
    public void onClick(View view) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        dialog.dismiss();
        SharedPreferences pref = activity.getSharedPreferences("rider_pref", AuthorityActivity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("qx", "true");
        // commit writes synchronously, so the flag is stored before the next activity is started.
        editor.commit();
        activity.startActivity(new Intent(activity, SplashActivity.class));
        activity.finish();
    }
}
