/*
 * Shows a cancelable dialog with a rounded image that closes when it is tapped. `imageUrl` must be
 * set before showing. A null or empty value shows a bundled background image, and otherwise
 * Picasso loads the image with that same picture as its placeholder.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.makeramen.roundedimageview.RoundedImageView;
import com.norvalor.tg.R;

import app.config.ApiConfig;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class ImageDialog extends Dialog {
    public String imageUrl;


    public ImageDialog(Context context) {
        super(context);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(true);
        RoundedImageView imageView = findViewById(R.id.iv_photo);
        if (TextUtils.isEmpty(imageUrl)) {
            imageView.setImageResource(R.mipmap.backgroud1);
        } else {
            // The path is joined to baseUrl with no separator added, so imageUrl must supply any
            // slash that baseUrl lacks.
            RequestCreator request = Picasso.with(imageView.getContext()).load(ApiConfig.baseUrl + imageUrl);
            request.placeholder(R.mipmap.backgroud1);
            // The callback is null, so a load that fails is not reported; the placeholder simply
            // stays.
            request.into(imageView, null);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
