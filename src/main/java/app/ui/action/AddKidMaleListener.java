/*
 * Marks the male option as chosen on the add-kid screen by restyling both gender buttons.
 */
package app.ui.action;

import android.view.View;

import com.norvalor.tg.R;
import com.norvalor.tg.activity.AddKidActivity;

public class AddKidMaleListener implements View.OnClickListener {
    /**
     * The chosen gender is kept on the activity, where the submit listener reads it later.
     */
    public final AddKidActivity activity;
    public AddKidMaleListener(AddKidActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // Highlights maleView and dims femaleView; kidGender "1" goes with this state.
        activity.maleView.setBackgroundResource(R.drawable.shape_zhifu);
        activity.maleView.setTextColor(activity.getResources().getColor(R.color.color_white));
        activity.femaleView.setBackgroundResource(R.drawable.shape_pingjia);
        activity.femaleView.setTextColor(activity.getResources().getColor(R.color.color_333333));
        // AddKidSubmitConfirmListener submits this value as kid_sex.
        activity.kidGender = "1";
    }
}
