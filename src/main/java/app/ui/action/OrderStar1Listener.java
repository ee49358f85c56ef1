/*
 * Click handler for the first rating star. It toggles between a one-star rating and no rating by
 * rewriting the select/unselect tags and images of all three star views. It then lets
 * OrderDetailActivity recompute the level.
 */
package app.ui.action;

import android.text.TextUtils;
import android.view.View;

import com.norvalor.tg.R;
import com.norvalor.tg.activity.OrderDetailActivity;

public class OrderStar1Listener implements View.OnClickListener {
    public final OrderDetailActivity activity;

    public OrderStar1Listener(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Each star's tag holds its state as "select" or "unselect", and the tag must be set
        // before the first click.
        if (TextUtils.equals(activity.star1Image.getTag().toString(), "unselect")) {
            activity.star1Image.setTag("select");
            activity.star1Image.setImageResource(R.mipmap.star_selected);
            activity.star2Image.setTag("unselect");
            activity.star2Image.setImageResource(R.mipmap.star_default);
            activity.star3Image.setTag("unselect");
            activity.star3Image.setImageResource(R.mipmap.star_default);
        } else {
            activity.star1Image.setTag("unselect");
            activity.star1Image.setImageResource(R.mipmap.star_default);
            activity.star2Image.setTag("unselect");
            activity.star2Image.setImageResource(R.mipmap.star_default);
            activity.star3Image.setTag("unselect");
            activity.star3Image.setImageResource(R.mipmap.star_default);
        }
        OrderDetailActivity.updateStarLevel(activity);
    }
}
