package app.rider;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;

import com.norvalor.tg.App;
import com.norvalor.tg.R;

/**
 * 描述：限制可点击的 SpannableString
 */
public class LinkClickSpan extends ClickableSpan {
    public int linkColor = R.color.color_main;

    public static final int DEFAULT_VALUE = 0;

    public View.OnClickListener clickListener;

    @Override
    public void onClick(View widget) {
        Log.e("TAG", "onClick: 内部点击了");
        // With no listener set, a click only logs.
        if (clickListener != null) {
            clickListener.onClick(widget);
        }
    }

    /**
     * Turns off the default link underline and sets the paint color to the color resource linkColor.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        //设置文字颜色
        ds.setColor(App.instance.getResources().getColor(linkColor));
        // 不显示下划线
        ds.setUnderlineText(false);
    }
}
