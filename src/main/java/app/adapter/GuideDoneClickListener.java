/*
 * Ends the intro guide: it opens the login screen, finishes the host activity, and stores "first"
 * = "1" in the private "rider_pref" preferences so later code can read that the guide was
 * completed.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.norvalor.tg.activity.LoginActivity;

public class GuideDoneClickListener implements View.OnClickListener {
  public final SplashAdapter splashAdapter;

  public GuideDoneClickListener(SplashAdapter splashAdapter) {
    this.splashAdapter = splashAdapter;
  }

  @Override
  public void onClick(View v) {
    Intent intent = new Intent(splashAdapter.activity, LoginActivity.class);

    splashAdapter.activity.startActivity(intent);
    splashAdapter.activity.finish();

    SharedPreferences.Editor editor =
        splashAdapter.activity.getSharedPreferences("rider_pref", Context.MODE_PRIVATE).edit();
    editor.putString("first", "1");
    // apply() updates the in-memory preferences at once and writes to disk in the background, so
    // the click handler does not block.
    editor.apply();
  }
}
