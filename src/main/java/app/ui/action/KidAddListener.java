/*
 * Click handler that opens AddKidActivity and passes the KidActivity's user as the userBean extra.
 */
package app.ui.action;

import android.content.Intent;
import android.view.View;

import com.norvalor.tg.activity.AddKidActivity;
import com.norvalor.tg.activity.KidActivity;

public class KidAddListener implements View.OnClickListener {
    public final KidActivity activity;

    public KidAddListener(KidActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, AddKidActivity.class);
        // This putExtra overload needs user to be Serializable or Parcelable.
        intent.putExtra("userBean", activity.user);
        activity.startActivity(intent);
    }
}
