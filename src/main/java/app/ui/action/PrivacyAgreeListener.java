/*
 * Click handler for agreeing to the privacy terms on the splash screen. It closes the dialog,
 * saves qx as "true" in rider_pref, reports the agreement to the AMap SDK, and then calls
 * checkVersion.
 */
package app.ui.action;

import android.content.SharedPreferences;
import android.view.View;

import app.dialog.AuthorityDialog;
import com.amap.api.maps.MapsInitializer;
import com.norvalor.tg.activity.SplashActivity;
import app.util.ClickGuard;

public class PrivacyAgreeListener implements View.OnClickListener {
    public final SplashActivity activity;
    public final AuthorityDialog dialog;

    public PrivacyAgreeListener(SplashActivity splashActivity, AuthorityDialog authorityDialog) {
        this.activity = splashActivity;
        this.dialog = authorityDialog;
    }

    @Override
    public void onClick(View view) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        dialog.dismiss();
        SharedPreferences pref = activity.getSharedPreferences("rider_pref", SplashActivity.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("qx", "true");
        // commit writes synchronously, so the flag is stored before the map SDK call and the
        // version check run.
        editor.commit();
        MapsInitializer.updatePrivacyAgree(activity, true);
        activity.checkVersion();
    }
}
