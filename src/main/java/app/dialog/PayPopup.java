/*
 * Builds a full-screen PopupWindow whose three option views call PayCallback and then dismiss it;
 * tapping the background root view also dismisses it. The same layout also works as a photo-source
 * picker. When `isPhoto` is false, two options are relabelled for camera and album, but they still
 * call onAlipay and onBalancePay. The caller must show the returned window itself.
 */
package app.dialog;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvalor.tg.R;

public class PayPopup {
    /**
     * Static, so these always point at the views of the most recently built popup.
     */
    public static TextView balanceView;
    public static TextView alipayView;

    public static PopupWindow showPayPopup(final Activity context, boolean isEndOrder, boolean isPhoto, final PayCallback callback) {
        View popView = LayoutInflater.from(context).inflate(R.layout.pop_pay, null);

        balanceView = popView.findViewById(R.id.tv_balance);
        // When isEndOrder is true, the balance option is relabelled as cancel, but tapping it
        // still calls onBalancePay. A false isPhoto replaces this label later on.
        balanceView.setText(isEndOrder ? "取消" : "余额支付");
        final PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Some older platform versions need a background drawable for outside touches to dismiss a
        // PopupWindow.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);

        popView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        alipayView = popView.findViewById(R.id.tv_alipay);
        alipayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onAlipay();
                popupWindow.dismiss();
            }
        });
        final TextView wechatPayView = popView.findViewById(R.id.tv_wechat_pay);
        wechatPayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onWechatPay();
                popupWindow.dismiss();
            }
        });
        balanceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onBalancePay();
                popupWindow.dismiss();
            }
        });
        // Runs after the listeners are set, so only the labels change; the onAlipay and
        // onBalancePay callbacks stay the same.
        if (!isPhoto){
            alipayView.setText("拍照");
            balanceView.setText("相册");
        }
        return popupWindow;
    }
    public interface PayCallback {
        void onAlipay();

        void onWechatPay();

        void onBalancePay();
    }
}
