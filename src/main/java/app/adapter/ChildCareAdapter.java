/*
 * Binds a list of NeedListBean care requests into item_child_care rows. Each row shows the time
 * range, a need-type badge, and the match score as both text and progress bar. It also shows
 * details of the first child, which pick-up and return sections apply, their times read from a
 * JSON string, and the price. The call button and the row body get listeners built from this
 * adapter and the row's bean. The activity supplies the drawable resources.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalor.tg.R;
import com.norvalor.tg.bean.KidBean;
import com.norvalor.tg.bean.NeedListBean;
import com.norvalor.tg.bean.UserBean;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChildCareAdapter extends RecyclerView.Adapter {

    /**
     * May be null; getItemCount reports zero rows in that case.
     */
    public List<NeedListBean> items;
    public Activity activity;
    public UserBean user;

    public ChildCareAdapter(List<NeedListBean> items, Activity activity, UserBean user){
        this.items = items;
        this.activity = activity;
        this.user = user;

    }

    /**
     * Holds the views of one item_child_care row, looked up once when the row is inflated so that
     * each bind only sets values.
     */
    public class ChildCareHolder extends RecyclerView.ViewHolder{

        public TextView nameView;
        public TextView timeView, tuoView, jieView, pbarValView, ageView, sexView, addressView;
        public TextView schoolView;
        public TextView jiezouTimeView, jiehuiTimeView, moneyView;
        public ImageView callButton;
        public ProgressBar progressBar;
        public RelativeLayout baLayout;
        public LinearLayout jiezouLayout, jiehuiLayout;
        public ImageView locaIcon;

        public ChildCareHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            timeView = itemView.findViewById(R.id.tv_time);
            jieView = itemView.findViewById(R.id.tv_jie);
            tuoView = itemView.findViewById(R.id.tv_tuo);
            pbarValView = itemView.findViewById(R.id.tv_pbar_val);
            ageView = itemView.findViewById(R.id.tv_age);
            sexView = itemView.findViewById(R.id.tv_sex);
            addressView = itemView.findViewById(R.id.tv_address);
            schoolView = itemView.findViewById(R.id.tv_school);
            jiezouTimeView = itemView.findViewById(R.id.tv_time_jiezou_val);
            jiehuiTimeView = itemView.findViewById(R.id.tv_time_jiehui_val);
            moneyView = itemView.findViewById(R.id.tv_money);
            callButton = itemView.findViewById(R.id.iv_call);
            progressBar = itemView.findViewById(R.id.progress_bar);
            baLayout = itemView.findViewById(R.id.rl_ba);
            jiezouLayout = itemView.findViewById(R.id.ll_jiezou);
            jiehuiLayout = itemView.findViewById(R.id.ll_jiehui);
            locaIcon = itemView.findViewById(R.id.iv_loca);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // gives the row its layout params.
        ChildCareHolder holder = new ChildCareHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_child_care, parent,false));
        return holder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ChildCareHolder holder = (ChildCareHolder) viewHolder;
        NeedListBean bean = items.get(position);

        KidBean kidBean = null;

        // The name is always hidden; INVISIBLE keeps its space in the layout.
        holder.nameView.setVisibility(View.INVISIBLE);
        holder.timeView.setText(bean.getWorkrange());
        holder.locaIcon.setVisibility(View.GONE);
        // Need type "1" shows the jie badge, "3" shows the tuo badge, and any other value hides
        // both. Every branch sets both views because holders are reused for other rows.
        if (TextUtils.equals("1", bean.getNeed_type())){
            holder.jieView.setVisibility(View.VISIBLE);
            holder.tuoView.setVisibility(View.GONE);
        } else if (TextUtils.equals("3", bean.getNeed_type())){
            holder.jieView.setVisibility(View.GONE);
            holder.tuoView.setVisibility(View.VISIBLE);
        } else {
            holder.jieView.setVisibility(View.GONE);
            holder.tuoView.setVisibility(View.GONE);
        }
        holder.pbarValView.setText(bean.getScore()+"%");
        // Only the first child is shown. An empty list leaves kidBean null, and the else branch
        // below clears the fields so a reused row does not keep another child's text.
        if (bean.getChildrenlist().size() > 0){
            kidBean = bean.getChildrenlist().get(0);
        }
        if (kidBean != null){
            holder.ageView.setText(kidBean.getKid_age()+"岁");
            // Sex "1" shows 男; any other value, including null, shows 女.
            holder.sexView.setText(TextUtils.equals("1", kidBean.getKid_sex()) ? "男" : "女");
            holder.schoolView.setText(kidBean.getSchool_name());
        } else {
            holder.ageView.setText("");
            holder.sexView.setText("");
            holder.schoolView.setText("");
        }
        holder.addressView.setVisibility(View.GONE);

        // The score is parsed as a whole number, e.g. "85" sets progress 85 next to the text
        // "85%". An empty or null score skips this, leaving the bar at whatever value the holder
        // already had.
        if (!TextUtils.isEmpty(bean.getScore())) {
            holder.progressBar.setProgress(Integer.parseInt(bean.getScore()));
        }
        // The same resource is fetched twice, so the progress and indeterminate slots each receive
        // their own Drawable object.
        Drawable progressDrawable = activity.getResources().getDrawable(R.drawable.custom_progressbar);
        holder.progressBar.setProgressDrawable(progressDrawable);
        Drawable indeterminateDrawable = activity.getResources().getDrawable(R.drawable.custom_progressbar);
        holder.progressBar.setIndeterminateDrawable(indeterminateDrawable);

        // Send type "1" shows both the pick-up and return sections, "2" only pick-up, and "3" only
        // return. Other values keep the visibility from the layout or the previous bind.
        if (TextUtils.equals(bean.getSend_type(),"1")){
            holder.jiezouLayout.setVisibility(View.VISIBLE);
            holder.jiehuiLayout.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(bean.getSend_type(),"2")){
            holder.jiezouLayout.setVisibility(View.VISIBLE);
            holder.jiehuiLayout.setVisibility(View.GONE);
        } else if (TextUtils.equals(bean.getSend_type(),"3")){
            holder.jiezouLayout.setVisibility(View.GONE);
            holder.jiehuiLayout.setVisibility(View.VISIBLE);
        }

        // The JSON string is parsed once per field, and optString gives "" for a missing key. If
        // the string is malformed, the JSONException is printed and binding carries on with the
        // price.
        try {
            holder.jiezouTimeView.setText(new JSONObject(bean.getJson()).optString("早上接走时间"));
            holder.jiehuiTimeView.setText(new JSONObject(bean.getJson()).optString("晚上接回时间"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The price string is shown as-is, without a currency sign. The listeners set next are
        // rebuilt on every bind, so they always refer to this row's bean.
        holder.moneyView.setText(bean.getPrice());

        //电话呼叫
        holder.callButton.setOnClickListener(new NeedCallOwnerClickListener(this, bean));
        //前往详情页面
        holder.baLayout.setOnClickListener(new MyNeedDetailClickListener(this, bean));

    }

    @Override
    public int getItemCount() {
        // Returns zero for a null list instead of throwing.
        return items == null ? 0 : items.size();
    }
}
