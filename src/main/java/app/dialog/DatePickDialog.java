/*
 * Shows a non-cancelable dialog with a DatePicker and cancel and confirm buttons, and gives back
 * the chosen date as numbers or as two formatted strings. onCreate reads `cancelText`,
 * `confirmText` and the listeners once, so they must be set before the first show. The getters
 * read `datePicker`, which is assigned only in onCreate, so they only work after the dialog has
 * been shown, for instance from inside confirmListener.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.norvalor.tg.R;

public class DatePickDialog extends Dialog implements View.OnClickListener {
    public String confirmText;
    public String cancelText;
    public View.OnClickListener cancelListener;
    public View.OnClickListener confirmListener;
    public TextView titleView;
    public DatePicker datePicker;
    public TextView cancelView,confirmView;

    public DatePickDialog(Context context) {
        super(context);
    }

    /**
     * 获取天
     */
    public int getDayOfMonth(){
        return datePicker.getDayOfMonth();
    }

    /**
     * 获取月
     */
    public int getMonth(){
        // DatePicker months are zero-based, so adding one gives the calendar month: month index 2
        // returns 3.
        return datePicker.getMonth()+1;
    }

    /**
     * 获取年
     */
    public int getYear(){
        return datePicker.getYear();
    }

    /**
     * No zero padding is applied: month index 2 and day 5 produce the year followed by "-3-5".
     */
    public String formatDate() {
        int month = datePicker.getMonth() + 1;
        return datePicker.getYear() + "-" + month + "-" + datePicker.getDayOfMonth();
    }
    /**
     * Uses the same unpadded values, but with the Chinese year, month and day characters as
     * separators.
     */
    public String formatChineseDate(){
        int month = datePicker.getMonth() + 1;
        return datePicker.getYear() + "年" + month + "月" + datePicker.getDayOfMonth()+"日";
    }

    /**
     * Sends cancel and confirm taps to their listeners and ignores a null listener; the dialog is
     * not dismissed here.
     */
    @Override
    public void onClick(View view) {
        View.OnClickListener onClickListener;
        int i = view.getId();
        if (i != R.id.cancel) {
            if (i != R.id.confirm)
                return;
            onClickListener = this.confirmListener;
            if (onClickListener == null)
                return;
        } else {
            onClickListener = this.cancelListener;
            if (onClickListener == null)
                return;
        }
        onClickListener.onClick(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.datepick_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With back-key cancel off, only the button listeners can close the dialog.
        setCancelable(false);
        titleView = findViewById(R.id.title);
        datePicker = findViewById(R.id.datepicker);
        cancelView = findViewById(R.id.cancel);
        confirmView = findViewById(R.id.confirm);
        if (!TextUtils.isEmpty(null)) {
            titleView.setText(null);
        }

        if (!TextUtils.isEmpty(cancelText)) {
            cancelView.setText(cancelText);
        }

        if (!TextUtils.isEmpty(confirmText)) {
            confirmView.setText(confirmText);
        }
        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }
}
