/*
 * Opens an ImageDialog showing a child's photo when the row's photo is tapped. The dialog is built
 * from the photo view's context and given the URL captured at bind time.
 */
package app.adapter;

import android.view.View;

import app.dialog.ImageDialog;

/**
 * 小孩列表，点击头像展示大图
 */
public class KidPhotoClickListener implements View.OnClickListener {
    public final KidAdapter.KidViewHolder holder;
    public final String photoUrl;

    public KidPhotoClickListener(KidAdapter adapter, KidAdapter.KidViewHolder holder, String photoUrl) {
        this.holder = holder;
        this.photoUrl = photoUrl;
    }

    @Override
    public void onClick(View v) {
        ImageDialog imageDialog = new ImageDialog(holder.ivPhoto.getContext());
        imageDialog.imageUrl = photoUrl;
        imageDialog.show();
    }
}
