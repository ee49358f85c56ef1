/*
 * Shows a message dialog with a title, a body, and cancel and confirm buttons. onCreate reads the
 * text fields and `buttonsVisible` once, so they must be set before the first show. A null or
 * empty text keeps the layout's default for that view. Taps on the two buttons reach onClick,
 * which passes them to the matching listener.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.widget.TextView;

import com.norvalor.tg.R;

public class MessageDialog extends Dialog implements View.OnClickListener {
    /**
     * When false, both buttons are removed with GONE and back-key cancel is switched on, so the
     * user can still close the dialog.
     */
    public boolean buttonsVisible = true;
    public String cancelText;
    public View.OnClickListener cancelListener;
    public View.OnClickListener confirmListener;
    public String confirmText;
    public String message;
    public TextView messageView, titleView, cancelView, confirmView;
    public String title;

    public MessageDialog(Context context) {
        super(context);
    }

    /**
     * Routes by view id: the cancel id goes to cancelListener and the confirm id to
     * confirmListener, while other ids and null listeners do nothing. Closing the dialog is left
     * to the listener.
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
        setContentView(R.layout.custom_msg_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Non-cancelable by default, so while the buttons are shown only a listener can close the
        // dialog.
        setCancelable(false);
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        getWindow().getAttributes();
        Point point = new Point();
        display.getSize(point);
        this.titleView = findViewById(R.id.title);
        this.messageView = findViewById(R.id.message);
        this.cancelView = findViewById(R.id.cancel);
        this.confirmView = findViewById(R.id.confirm);
        if (!TextUtils.isEmpty(this.title))
            this.titleView.setText(this.title);
        if (!TextUtils.isEmpty(this.message))
            this.messageView.setText(this.message);
        if (!TextUtils.isEmpty(this.cancelText))
            this.cancelView.setText(this.cancelText);
        if (!TextUtils.isEmpty(this.confirmText))
            this.confirmView.setText(this.confirmText);
        if (TextUtils.isEmpty(this.cancelText))
            this.cancelView.setVisibility(View.INVISIBLE);

        if (this.buttonsVisible) {
            this.confirmView.setVisibility(View.VISIBLE);
            this.cancelView.setVisibility(View.VISIBLE);
        } else {
            setCancelable(true);
            this.confirmView.setVisibility(View.GONE);
            this.cancelView.setVisibility(View.GONE);
        }
        // Both buttons share this dialog as their listener and are told apart by id in onClick.
        this.confirmView.setOnClickListener(this);
        this.cancelView.setOnClickListener(this);
    }
}
