/*
 * Configures a MessageDialog as a one-button notice: the confirm label is fixed and its listener
 * dismisses the dialog. The cancel view is hidden once the base onCreate has run.
 */
package dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import app.dialog.MessageDialog;

/**
 * 操作提示: title and message with a single button that closes the dialog.
 */
public class TipsDialog extends MessageDialog {

    public TipsDialog(Context context) {
        super(context);
        confirmText = "我知道了";
        confirmListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cancelView.setVisibility(View.GONE);
    }
}
