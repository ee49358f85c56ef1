/*
 * Marks the female option as chosen on the add-kid screen by swapping the two gender buttons'
 * styles.
 */
package app.ui.action;

import android.view.View;

import com.norvalor.tg.R;
import com.norvalor.tg.activity.AddKidActivity;

public class AddKidFemaleListener implements View.OnClickListener {
    public final AddKidActivity activity;

    @Override
    public void onClick(View v) {
        // Reverse of AddKidMaleListener: femaleView is highlighted and kidGender becomes "2".
        activity.maleView.setBackgroundResource(R.drawable.shape_pingjia);
        // The drawables and text colors must stay the exact opposite of AddKidMaleListener, so
        // only one button looks selected.
        activity.maleView.setTextColor(activity.getResources().getColor(R.color.color_333333));
        activity.femaleView.setBackgroundResource(R.drawable.shape_zhifu);
        activity.femaleView.setTextColor(activity.getResources().getColor(R.color.white));
        // AddKidSubmitConfirmListener sends this value as kid_sex.
        activity.kidGender = "2";
    }

    public AddKidFemaleListener(AddKidActivity activity) {
        this.activity = activity;

    }
}
