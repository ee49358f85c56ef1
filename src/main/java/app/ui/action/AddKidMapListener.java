/*
 * Opens MapActivity with type "home" on click. Unlike the school location flow, it checks no
 * permission and starts the map without asking for a result.
 */
package app.ui.action;

import android.content.Intent;
import android.view.View;

import com.norvalor.tg.activity.AddKidActivity;
import com.norvalor.tg.activity.MapActivity;

public class AddKidMapListener implements View.OnClickListener {
    public final AddKidActivity activity;
    public AddKidMapListener(AddKidActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, MapActivity.class);
        intent.putExtra("type", "home");
        activity.startActivity(intent);
    }
}
