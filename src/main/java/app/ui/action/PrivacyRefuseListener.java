/*
 * Click handler for refusing the privacy terms. It closes the dialog, finishes the activity, and
 * saves qx as "false" in rider_pref.
 */
package app.ui.action;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;

import app.dialog.AuthorityDialog;

public class PrivacyRefuseListener implements View.OnClickListener {
    public final Activity activity;
    public final AuthorityDialog dialog;

    public PrivacyRefuseListener(Activity activity, AuthorityDialog authorityDialog) {
        this.activity = activity;
        this.dialog = authorityDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        // finish only schedules the activity to close, so the preference write below still runs.
        activity.finish();
        SharedPreferences sp = activity.getSharedPreferences("rider_pref", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("qx", "false");
        editor.commit();
    }
}
