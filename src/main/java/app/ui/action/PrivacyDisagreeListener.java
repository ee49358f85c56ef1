package app.ui.action;

import android.content.SharedPreferences;
import android.view.View;

import app.dialog.AuthorityDialog;
import com.norvalor.tg.activity.AuthorityActivity;

public class PrivacyDisagreeListener implements View.OnClickListener {
    public final AuthorityActivity activity;
    public final AuthorityDialog dialog;

    public PrivacyDisagreeListener(AuthorityActivity authorityActivity, AuthorityDialog authorityDialog) {
        this.activity = authorityActivity;
        this.dialog = authorityDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        activity.finish();
        SharedPreferences sp = activity.getSharedPreferences("rider_pref", AuthorityActivity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("qx", "false");
        editor.commit();
    }
}
