/*
 * Lists open care requests in a RecyclerView using the item_child_care layout. onBindViewHolder
 * maps one NeedListBean onto a NeedViewHolder: name, time range, a type badge, and a score shown
 * both as text and as a progress bar. It also fills in the first listed child's details, the
 * distance, which pickup rows apply, the times and the price. It attaches a NeedCallClickListener
 * to the call icon and a NeedDetailClickListener to the row body; both read the activity and user
 * fields set by the constructor.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalor.tg.R;
import com.norvalor.tg.activity.MainActivity;
import com.norvalor.tg.bean.KidBean;
import com.norvalor.tg.bean.NeedListBean;
import com.norvalor.tg.bean.UserBean;

import java.util.List;

import text.TextBuilder;

public class NeedListAdapter extends RecyclerView.Adapter {

    /**
     * Backing list; it may be null, in which case getItemCount reports zero.
     */
    public List<NeedListBean> mData;
    /**
     * The click listeners use this to start activities and show dialogs; this class uses it for
     * resources.
     */
    public MainActivity activity;
    /**
     * The user whose verification state the click listeners check before dialing or opening
     * details.
     */
    public UserBean user;

    public NeedListAdapter(List<NeedListBean> mData, MainActivity activity, UserBean user) {
        this.mData = mData;
        this.activity = activity;
        this.user = user;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ViewInflater.inflate(parent, R.layout.item_child_care, parent, false);
        return new NeedViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NeedListBean needListBean = mData.get(position);
        NeedViewHolder viewHolder = (NeedViewHolder) holder;
        viewHolder.tvName.setText(needListBean.getUsername());
        viewHolder.tvTime.setText(needListBean.getWorkrange());

        // A need_type of "1" shows only tvJie, "3" shows only tvTuo, and any other value hides
        // both. Every branch sets both views, so a recycled row loses its previous badge.
        if (TextUtils.equals("1", needListBean.getNeed_type())) {
            viewHolder.tvJie.setVisibility(View.VISIBLE);
            viewHolder.tvTuo.setVisibility(View.GONE);
        } else if (TextUtils.equals("3", needListBean.getNeed_type())) {
            viewHolder.tvJie.setVisibility(View.GONE);
            viewHolder.tvTuo.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvJie.setVisibility(View.GONE);
            viewHolder.tvTuo.setVisibility(View.GONE);
        }

        // score is a string, shown here with a percent sign and parsed below; for example, "80"
        // gives the text "80%" and progress 80.
        viewHolder.tvProgressValue.setText(needListBean.getScore() + "%");
        KidBean kid = null;
        // Only the first child in getChildrenlist is shown. The list must be non-null, and its
        // element is cast to KidBean.
        if (needListBean.getChildrenlist().size() > 0) {
            kid = (KidBean) needListBean.getChildrenlist().get(0);
        }
        if (null != kid) {
            viewHolder.tvAge.setText(kid.getKid_age() + "岁");

            // A sex of "1" reads as boy; anything else, including null, reads as girl.
            if (TextUtils.equals("1", kid.getKid_sex())) {
                viewHolder.tvSex.setText("男");
            } else {
                viewHolder.tvSex.setText("女");
            }
            viewHolder.tvSchool.setText(kid.getSchool_name());
        } else {
            // With no child, the three fields are cleared so a recycled holder doesn't keep the
            // previous row's child.
            viewHolder.tvAge.setText("");
            viewHolder.tvSex.setText("");
            viewHolder.tvSchool.setText("");
        }

        // An empty or null distance falls back to a fixed label. Otherwise TextBuilder adds a
        // prefix; for example, "1.5km" becomes "距离您 1.5km".
        if (TextUtils.isEmpty(needListBean.getJuli())) {
            viewHolder.tvAddress.setText("3公里以内");
        } else {
            viewHolder.tvAddress.setText(TextBuilder.start("距离您 ").append(needListBean.getJuli()).toString());
        }
        // parseInt needs score to be a plain decimal integer. A value such as "80.5", an empty
        // string or null throws NumberFormatException, and the bind fails.
        viewHolder.progressBar.setProgress(Integer.parseInt(needListBean.getScore()));
        // Drawables are fetched through the activity's resources on every bind. The same
        // custom_progressbar resource serves both the determinate and indeterminate states.
        Drawable progressDrawable = activity.getResources().getDrawable(R.drawable.custom_progressbar);

        //设置进度条颜色
        viewHolder.progressBar.setProgressDrawable(progressDrawable);
        Drawable indeterminateDrawable = activity.getResources().getDrawable(R.drawable.custom_progressbar);

        //设置不定式进度条的颜色
        viewHolder.progressBar.setIndeterminateDrawable(indeterminateDrawable);

        // A send_type of "1" shows both pickup rows, "2" shows only llJiezou, and "3" shows only
        // llJiehui.
        if (TextUtils.equals(needListBean.getSend_type(), "1")) {
            viewHolder.llJiezou.setVisibility(View.VISIBLE);
            viewHolder.llJiehui.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(needListBean.getSend_type(), "2")) {
            viewHolder.llJiezou.setVisibility(View.VISIBLE);
            viewHolder.llJiehui.setVisibility(View.GONE);
        } else if (TextUtils.equals(needListBean.getSend_type(), "3")) {
            viewHolder.llJiezou.setVisibility(View.GONE);
            viewHolder.llJiehui.setVisibility(View.VISIBLE);
        }

        viewHolder.tvTimeJiezou.setText(needListBean.getStarttime());
        viewHolder.tvTimeJiehui.setText(needListBean.getBacktime());
        viewHolder.tvMoney.setText(needListBean.getPrice());

        // 绑定打电话点击事件
        viewHolder.ivCall.setOnClickListener(new NeedCallClickListener(this, needListBean));
        // New listeners are created on every bind, so each holds the bean for the row it currently
        // shows rather than one from before the holder was recycled.
        viewHolder.rlBa.setOnClickListener(new NeedDetailClickListener(this, needListBean));
    }

    @Override
    public int getItemCount() {
        if (mData == null) {
            return 0;
        } else {
            return mData.size();
        }
    }

    /**
     * Holds the row's views, looked up once when the holder is created.
     */
    public class NeedViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rlBa;
        public TextView tvName;
        public TextView tvTime;
        public TextView tvJie;
        public TextView tvTuo;
        public TextView tvProgressValue;
        public TextView tvAge;
        public TextView tvSex;
        public TextView tvAddress;
        public TextView tvSchool;
        public TextView tvTimeJiezou;
        public TextView tvTimeJiehui;
        public TextView tvMoney;
        public ProgressBar progressBar;
        public ImageView ivCall;
        public LinearLayout llJiezou;
        public LinearLayout llJiehui;

        public NeedViewHolder(View itemView) {
            super(itemView);
            this.tvName = itemView.findViewById(R.id.tv_name);
            this.tvTime = itemView.findViewById(R.id.tv_time);
            this.tvJie = itemView.findViewById(R.id.tv_jie);
            this.tvTuo = itemView.findViewById(R.id.tv_tuo);
            this.tvProgressValue = itemView.findViewById(R.id.tv_pbar_val);
            this.tvAge = itemView.findViewById(R.id.tv_age);
            this.tvSex = itemView.findViewById(R.id.tv_sex);
            this.tvAddress = itemView.findViewById(R.id.tv_address);
            this.tvSchool = itemView.findViewById(R.id.tv_school);
            this.tvTimeJiezou = itemView.findViewById(R.id.tv_time_jiezou_val);
            this.tvTimeJiehui = itemView.findViewById(R.id.tv_time_jiehui_val);
            this.tvMoney = itemView.findViewById(R.id.tv_money);
            this.ivCall = itemView.findViewById(R.id.iv_call);
            this.progressBar = itemView.findViewById(R.id.progress_bar);
            this.rlBa = itemView.findViewById(R.id.rl_ba);
            this.llJiezou = itemView.findViewById(R.id.ll_jiezou);
            this.llJiehui = itemView.findViewById(R.id.ll_jiehui);
        }
    }
}
