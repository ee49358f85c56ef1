/*
 * On tap, opens an image dialog showing a kid's header image on the order-detail screen.
 */
package action;

import android.view.View;

import java.util.List;

import app.dialog.ImageDialog;
import com.norvalor.tg.activity.OrderDetailActivity;
import com.norvalor.tg.bean.KidBean;

/**
 * 订单详情：点击小孩照片展示大图
 */
public class KidImageListener implements View.OnClickListener {
    public final OrderDetailActivity activity;
    public final List<KidBean> kids;

    public KidImageListener(OrderDetailActivity activity, List<KidBean> kids) {
        this.activity = activity;
        this.kids = kids;
    }

    @Override
    public void onClick(View v) {
        ImageDialog dialog = new ImageDialog(activity);
        // Only the first kid's image is used, so the list must hold at least one kid.
        dialog.imageUrl = kids.get(0).getHeader_image();
        dialog.show();
    }
}
