/*
 * Binds a list of ReceiveBean people into item_receiving_clerk rows for MainActivity. Each row
 * shows a name, status, avatar, badges, age, gender, address, a distance label and a score. Every
 * bind attaches two listeners that share this adapter's user and activity: the call icon gets
 * AuthClickListener, and the row body gets ReceiveDetailClickListener. Both read the user field at
 * click time, so replacing it changes what later clicks do without rebinding.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalor.tg.R;
import com.norvalor.tg.activity.MainActivity;
import com.norvalor.tg.bean.ReceiveBean;
import com.norvalor.tg.bean.UserBean;

import java.util.List;

import app.config.ApiConfig;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class ReceiveAdapter extends RecyclerView.Adapter<ReceiveAdapter.ReceiveViewHolder> {
    public List<ReceiveBean> items;
    public MainActivity activity;
    public UserBean user;

    /**
     * The items list may be null; getItemCount then reports zero rows.
     */
    public ReceiveAdapter(List<ReceiveBean> items, MainActivity activity, UserBean user) {
        this.items = items;
        this.activity = activity;
        this.user = user;
    }

    @NonNull
    @Override
    public ReceiveViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ReceiveViewHolder(
                ViewInflater.inflate(parent, R.layout.item_receiving_clerk, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ReceiveViewHolder holder, int position) {
        ReceiveBean b = items.get(position);
        // People with is_auth "1" are shown by real name. Everyone else, including a null value,
        // is shown by username.
        if (TextUtils.equals("1", b.getIs_auth())) {
            holder.nameView.setText(b.getReal_name());
        } else {
            holder.nameView.setText(b.getUsername());
        }
        // Only status "normal" shows the first status view; any other value, including null, shows
        // the second. Both views are set on each bind, so a recycled row does not keep the
        // previous person's state.
        if (TextUtils.equals("normal", b.getStatus())) {
            holder.statusView.setVisibility(View.VISIBLE);
            holder.status2View.setVisibility(View.GONE);
        } else {
            holder.statusView.setVisibility(View.GONE);
            holder.status2View.setVisibility(View.VISIBLE);
        }
        // An empty or null avatar path uses the local placeholder directly. Otherwise the path is
        // appended to ApiConfig.BASE_URL, so "/a.png" loads BASE_URL + "/a.png". Picasso shows the
        // same placeholder while loading and on error.
        if (TextUtils.isEmpty(b.getAvatar())) {
            holder.avatarView.setImageResource(R.mipmap.backgroud1);
        } else {
            RequestCreator request = Picasso.with(activity).load(ApiConfig.BASE_URL + b.getAvatar());
            request.placeholder(R.mipmap.backgroud1);
            request.error(R.mipmap.backgroud1);
            // Passing null means no callback runs when the load finishes or fails.
            request.into(holder.avatarView, null);
        }

        //徽章区分
        holder.levelIcon.setVisibility(View.VISIBLE);
        // Every row shows the first level icon and hides the second, whatever the bean holds.
        holder.level2Icon.setVisibility(View.GONE);
        // Trust "1" shows the trusted badge; any other value shows the assist badge. Both badges
        // are set in each branch because holders are recycled.
        if (TextUtils.equals("1", b.getIs_trust())) {
            holder.trustedIcon.setVisibility(View.VISIBLE);
            holder.assistIcon.setVisibility(View.GONE);
        } else {
            holder.assistIcon.setVisibility(View.VISIBLE);
            holder.trustedIcon.setVisibility(View.GONE);
        }

        holder.ageView.setText(b.getAge());
        // Gender "1" shows the male label; any other value, including null, shows the female
        // label.
        if (TextUtils.equals("1", b.getGender())) {
            holder.sexView.setText("男");
        } else {
            holder.sexView.setText("女");
        }

        holder.addressView.setText(b.getAddress());
        TextUtils.isEmpty(b.getJuli());
        // Every row gets this same fixed distance label, whatever getJuli() returns.
        holder.distanceView.setText("3公里以内");
        holder.scoreView.setText(b.getScore());
        // Both listeners capture this row's bean, so a tap acts on the person now bound even after
        // the holder is recycled.
        holder.callButton.setOnClickListener(new AuthClickListener(this, b));
        holder.backLayout.setOnClickListener(new ReceiveDetailClickListener(this, b));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * This is an inner, non-static class, so each holder keeps a reference to its adapter.
     */
    public class ReceiveViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView statusView;
        public TextView status2View;
        public TextView trustedIcon;
        public TextView assistIcon;
        public TextView ageView;
        public TextView sexView;
        public TextView addressView;
        public TextView distanceView;
        public TextView scoreView;
        public ImageView avatarView;
        public ImageView levelIcon;
        public ImageView level2Icon;
        public ImageView callButton;
        public RelativeLayout backLayout;


        public ReceiveViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            statusView = itemView.findViewById(R.id.tv_status);
            status2View = itemView.findViewById(R.id.tv_status2);
            trustedIcon = itemView.findViewById(R.id.tv_tuoguan);
            assistIcon = itemView.findViewById(R.id.tv_fudao);
            ageView = itemView.findViewById(R.id.tv_age);
            sexView = itemView.findViewById(R.id.tv_sex);
            addressView = itemView.findViewById(R.id.tv_address_r);
            distanceView = itemView.findViewById(R.id.tv_address_juli);
            scoreView = itemView.findViewById(R.id.tv_manyival);
            avatarView = itemView.findViewById(R.id.iv_user);
            levelIcon = itemView.findViewById(R.id.iv_level);
            level2Icon = itemView.findViewById(R.id.iv_level2);
            callButton = itemView.findViewById(R.id.iv_call);
            backLayout = itemView.findViewById(R.id.rl_back);
        }
    }

}
