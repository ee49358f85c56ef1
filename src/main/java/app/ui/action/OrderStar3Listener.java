/*
 * Click handler for the third rating star. If it is unselected, all three stars become selected.
 * Tapping it while it is selected leaves the stars as they are.
 */
package app.ui.action;

import android.text.TextUtils;
import android.view.View;

import com.norvalor.tg.R;
import com.norvalor.tg.activity.OrderDetailActivity;

public class OrderStar3Listener implements View.OnClickListener {
    public final OrderDetailActivity activity;

    public OrderStar3Listener(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (TextUtils.equals(activity.star3Image.getTag().toString(), "unselect")) {
            activity.star1Image.setTag("select");
            activity.star1Image.setImageResource(R.mipmap.star_selected);
            activity.star2Image.setTag("select");
            activity.star2Image.setImageResource(R.mipmap.star_selected);
            activity.star3Image.setTag("select");
            activity.star3Image.setImageResource(R.mipmap.star_selected);
        }
        // updateStarLevel runs on every tap and reads the level back from the three tags.
        OrderDetailActivity.updateStarLevel(activity);
    }
}
