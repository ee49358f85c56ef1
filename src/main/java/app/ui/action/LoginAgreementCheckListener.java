/*
 * Mirrors a checkbox into LoginActivity.agreed, so the field is true exactly while the agreement
 * box is checked and false after it is unchecked.
 */
package app.ui.action;

import android.widget.CompoundButton;

import com.norvalor.tg.activity.LoginActivity;

public class LoginAgreementCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final LoginActivity activity;
    public LoginAgreementCheckListener(LoginActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.agreed = isChecked;
    }
}
