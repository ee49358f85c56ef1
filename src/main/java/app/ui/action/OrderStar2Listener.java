/*
 * Click handler for the second rating star. If it is unselected, stars one and two become selected
 * and star three unselected, giving two stars. Tapping it while it is selected changes no star.
 */
package app.ui.action;

import android.text.TextUtils;
import android.view.View;

import com.norvalor.tg.R;
import com.norvalor.tg.activity.OrderDetailActivity;

public class OrderStar2Listener implements View.OnClickListener {
    public final OrderDetailActivity activity;

    public OrderStar2Listener(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (TextUtils.equals(activity.star2Image.getTag().toString(), "unselect")) {
            activity.star1Image.setTag("select");
            activity.star1Image.setImageResource(R.mipmap.star_selected);
            activity.star2Image.setTag("select");
            activity.star2Image.setImageResource(R.mipmap.star_selected);
            activity.star3Image.setTag("unselect");
            activity.star3Image.setImageResource(R.mipmap.star_default);
        }
        // The level is recomputed from the tags on every tap, whether or not anything changed.
        OrderDetailActivity.updateStarLevel(activity);
    }
}
