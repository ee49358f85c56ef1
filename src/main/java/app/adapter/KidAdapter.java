/*
 * Shows a user's children in a RecyclerView. Each row gets the child's name, age, class, school, a
 * sex label and icon, and a photo, plus two click handlers. onBindViewHolder creates a fresh
 * KidDeleteClickListener and KidPhotoClickListener for the row's bean on every bind, so a recycled
 * holder never keeps a listener tied to an earlier child. The delete listener reads the activity
 * field to reach the hosting screen, so that field must be set before a delete tap.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.norvalor.tg.R;
import com.norvalor.tg.bean.KidBean;

import java.util.List;

import app.config.ApiConfig;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class KidAdapter extends RecyclerView.Adapter {

    public List<KidBean> kids;
    /**
     * Set from outside this class. KidDeleteClickListener casts it to KidActivity, so the object
     * stored here must be one.
     */
    public KidActionListener activity;

    /**
     * Marker type with no methods, used as the declared type of the activity field.
     */
    public interface KidActionListener {
    }

    public KidAdapter(List<KidBean> datas, Context act) {
        this.kids = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ViewInflater.inflate(parent, R.layout.item_kid, parent, false);
        return new KidViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        KidBean bean = kids.get(position);
        KidViewHolder myHolder = (KidViewHolder) holder;
        myHolder.tvName.setText(bean.getKid_name());
        // The age is shown with a suffix appended; for example, age 6 gives "6岁".
        myHolder.tvAge.setText(bean.getKid_age() + "岁");
        myHolder.tvClass.setText(bean.getKid_class());
        myHolder.tvAddress.setText(bean.getKid_school());
        myHolder.tvRemove.setOnClickListener(new KidDeleteClickListener(this, bean));
        // A sex of "1" selects the boy text and icon; every other value, null included, falls to
        // the girl branch. Both views are set on each bind so a recycled row doesn't keep the
        // previous child's sex.
        if (TextUtils.equals("1", bean.getKid_sex())) {
            myHolder.tvSexText.setText("男");
            myHolder.ivSex.setImageResource(R.mipmap.icon_boy);
        } else {
            myHolder.tvSexText.setText("女");
            myHolder.ivSex.setImageResource(R.mipmap.icon_gril);
        }
        String photoUrl = bean.getHeader_image();
        // An empty or null header_image shows the local placeholder directly and skips Picasso.
        // Otherwise the stored path is appended to ApiConfig.baseUrl, and the same placeholder
        // shows while the image loads.
        if (TextUtils.isEmpty(photoUrl)) {
            myHolder.ivPhoto.setImageResource(R.mipmap.backgroud1);
        } else {
            RequestCreator imageRequest = Picasso.with(myHolder.ivPhoto.getContext()).load(ApiConfig.baseUrl + photoUrl);
            imageRequest.placeholder(R.mipmap.backgroud1);
            imageRequest.into(myHolder.ivPhoto, null);
        }
        // The listener receives photoUrl exactly as read from the bean, so it may be empty.
        myHolder.ivPhoto.setOnClickListener(new KidPhotoClickListener(this, myHolder, photoUrl));
    }

    public class KidViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView ivPhoto;
        public ImageView ivSex;
        public TextView tvName;
        public TextView tvAge;
        public TextView tvClass;
        public TextView tvAddress;
        public TextView tvRemove;
        public TextView tvSexText;

        public KidViewHolder(View itemView) {
            super(itemView);
            ivPhoto = itemView.findViewById(R.id.iv_photo_r);
            ivSex = itemView.findViewById(R.id.iv_sex);
            tvName = itemView.findViewById(R.id.tv_name);
            tvAge = itemView.findViewById(R.id.tv_age);
            tvClass = itemView.findViewById(R.id.tv_class);
            tvAddress = itemView.findViewById(R.id.tv_address_r);
            tvRemove = itemView.findViewById(R.id.tv_remove);
            tvSexText = itemView.findViewById(R.id.tv_sex);
        }
    }

    @Override
    public int getItemCount() {
        return kids.size();
    }
}
