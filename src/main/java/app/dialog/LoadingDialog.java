/*
 * Shows a non-cancelable loading dialog whose label displays `message` if it is non-empty when
 * onCreate runs. Otherwise the label keeps the layout's own text.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.norvalor.tg.R;

public class LoadingDialog extends Dialog {
    public String message = "";
    public TextView loadingText;

    public LoadingDialog(Context context) {
        super(context);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        loadingText = findViewById(R.id.tv_load);
        if (!TextUtils.isEmpty(message)) {
            loadingText.setText(message);
        }
    }
}
