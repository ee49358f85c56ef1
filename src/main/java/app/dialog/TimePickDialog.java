/*
 * Shows a non-cancelable dialog with a 24-hour TimePicker and cancel and confirm buttons. Before
 * showing, set `mode` to choose a preset start time, and set the texts and listeners; onCreate
 * reads them all once. getTimeString reads the picker, so it works only after onCreate, for
 * instance from inside confirmListener.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.norvalor.tg.R;

public class TimePickDialog extends Dialog implements View.OnClickListener {
    public String title;
    public String cancelText;
    public String confirmText;
    public View.OnClickListener cancelListener;
    public View.OnClickListener confirmListener;
    /**
     * Read in onCreate to choose the starting hour and minute; values outside 1 to 7 leave the
     * picker's default time.
     */
    public int mode;
    public TextView titleView;
    public TimePicker timePicker;
    public TextView cancelView, confirmView;

    public TimePickDialog(Context context) {
        super(context);
    }

    /**
     * Pads both parts to two digits: hour 7 and minute 5 give "07:05".
     */
    public String getTimeString() {
        int hour = timePicker.getHour();
        int minute = timePicker.getMinute();
        return padTwoDigits(hour) + ":" + padTwoDigits(minute);
    }

    /**
     * Only values below 10 get a leading zero: 5 gives "05" and 12 gives "12".
     */
    public final String padTwoDigits(int i) {
        if (i < 10) {
            return "0" + i;
        }
        return i + "";
    }
    /**
     * Sends cancel and confirm taps to their listeners and ignores a null listener; the dialog
     * stays open unless the listener dismisses it.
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
        setContentView(R.layout.time_dialog_single);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        titleView = findViewById(R.id.title);
        timePicker = findViewById(R.id.datepicker);
        cancelView = findViewById(R.id.cancel);
        confirmView = findViewById(R.id.confirm);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        if (!TextUtils.isEmpty(cancelText)) {
            cancelView.setText(cancelText);
        }

        if (!TextUtils.isEmpty(confirmText)) {
            confirmView.setText(confirmText);
        }
        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        // In 24-hour view, getHour returns 0 to 23, which matches the presets below and the text
        // built by getTimeString.
        timePicker.setIs24HourView(true);
        // Sets a preset start time for each mode: 1 or 2 gives 07:30, 3 gives 17:30, 4 gives
        // 18:00, 5 gives 12:00, 6 gives 14:00 and 7 gives 08:00.
        if (mode == 1 || mode == 2) {
            timePicker.setHour(7);
            timePicker.setMinute(30);
        } else if (mode == 3) {
            timePicker.setHour(17);
            timePicker.setMinute(30);
        }else if (mode == 4) {
            timePicker.setHour(18);
            timePicker.setMinute(0);
        }
        else if (mode == 5) {
            timePicker.setHour(12);
            timePicker.setMinute(0);
        }else if (mode == 6) {
            timePicker.setHour(14);
            timePicker.setMinute(0);
        }else if (mode == 7) {
            timePicker.setHour(8);
            timePicker.setMinute(0);
        }
    }
}
