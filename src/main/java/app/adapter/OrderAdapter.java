/*
 * Lists orders in item_new_order rows and wires each row's buttons to listeners built from this
 * adapter and the row's OrderBean. The row body, pay and comment buttons open the order detail,
 * the renew button opens a new release, and the cancel button asks for confirmation before sending
 * a cancel request. What a row shows depends on the order's status code and on whether the
 * signed-in user (activity.userBean) is the order's user or the task's user. OrderHandler, created
 * in the constructor, turns result messages from network callbacks into toasts.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.rider.ToastUtil;
import com.norvalor.tg.R;
import com.norvalor.tg.activity.MainActivity;
import com.norvalor.tg.bean.OrderBean;
import com.norvalor.tg.bean.UserBean;

import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter {

    /**
     * Must not be null, because getItemCount calls size() directly.
     */
    public List<OrderBean> orders;
    /**
     * Source of the signed-in user's id for the role checks, and the context the listeners use to
     * start screens and show dialogs.
     */
    public MainActivity activity;
    public UserBean user;

    public OrderAdapter(UserBean user, List<OrderBean> orders, MainActivity activity) {
        this.orders = orders;
        this.activity = activity;
        // The no-argument Handler binds to the looper of the thread building the adapter. Building
        // it on the main thread lets background callbacks show toasts there.
        handler = new OrderHandler();
        this.user = user;
    }

    public class OrderHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView timeView, tuoView, jieView;
        public TextView statusView;
        public TextView kidView, parentView;
        public TextView jiezouTimeView, jiehuiTimeView;
        public TextView payView;
        public TextView commentView, renewView, payButtonView;
        public RelativeLayout itemLayout;
        public LinearLayout jiezouLayout, jiehuiLayout;
        public TextView cancelView;
        public TextView nameRView;

        public OrderHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            timeView = itemView.findViewById(R.id.tv_time);
            statusView = itemView.findViewById(R.id.tv_status);
            tuoView = itemView.findViewById(R.id.tv_need_type_v);
            kidView = itemView.findViewById(R.id.tv_kid_v);
            parentView = itemView.findViewById(R.id.tv_parent_v);
            jiezouTimeView = itemView.findViewById(R.id.tv_jiezou_v);
            jiehuiTimeView = itemView.findViewById(R.id.tv_jiehui_v);
            payView = itemView.findViewById(R.id.tv_fukuan_v);
            commentView = itemView.findViewById(R.id.tv_pingjia);
            renewView = itemView.findViewById(R.id.tv_xuqian);
            payButtonView = itemView.findViewById(R.id.tv_zhifu);
            itemLayout = itemView.findViewById(R.id.rl_item);
            jieView = itemView.findViewById(R.id.tv_jie);
            tuoView = itemView.findViewById(R.id.tv_tuo);
            jiezouLayout = itemView.findViewById(R.id.ll_jiezou);
            jiehuiLayout = itemView.findViewById(R.id.ll_jiehui);
            nameRView = itemView.findViewById(R.id.tv_name_r);
            cancelView = itemView.findViewById(R.id.tv_cancel);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        OrderHolder holder = new OrderHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_new_order, parent, false));
        return holder;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        OrderHolder holder = (OrderHolder) viewHolder;
        OrderBean bean = orders.get(position);

        holder.nameView.setText(bean.getChengjieren());
        holder.parentView.setText(bean.getUsername());
        // Only the first kid's name is shown; a null or empty array leaves kidView as it was.
        String[] kidNames = bean.getKid_name();
        if (kidNames != null && kidNames.length > 0) {
            holder.kidView.setText(kidNames[0]);
        }
        String timeStr = bean.getTask().getWorkrange();
        holder.timeView.setText(timeStr);

        // Both buttons are hidden first on every bind; only status "3" may show them again, so
        // reused rows never keep a stale button.
        holder.commentView.setVisibility(View.GONE);
        holder.renewView.setVisibility(View.GONE);
        // Status "0" (unpaid): the order's user sees only cancel, and the task's user sees pay and
        // cancel. For a viewer who is neither, pay and cancel keep their previous visibility.
        if (TextUtils.equals("0", bean.getStatus())) {
            holder.statusView.setText("待支付");
            if (TextUtils.equals(activity.userBean.getId(), bean.getUser_id())) {
                holder.payButtonView.setVisibility(View.GONE);
                holder.cancelView.setVisibility(View.VISIBLE);
            }
            else if (TextUtils.equals(activity.userBean.getId(), bean.getTask().getUser_id())) {
                holder.payButtonView.setVisibility(View.VISIBLE);
                holder.cancelView.setVisibility(View.VISIBLE);
            }
        } else if (TextUtils.equals("1", bean.getStatus())) {
            holder.cancelView.setVisibility(View.VISIBLE);
            holder.statusView.setText("已支付");
            holder.payButtonView.setVisibility(View.GONE);
            if (TextUtils.equals(activity.userBean.getId(), bean.getUser_id())) {
                holder.cancelView.setVisibility(View.VISIBLE);
            }
            else if (TextUtils.equals(activity.userBean.getId(), bean.getTask().getUser_id())) {
                holder.cancelView.setVisibility(View.VISIBLE);
            }

        } else if (TextUtils.equals("2", bean.getStatus())) {
            // Status "2" (picked up): neither cancel nor pay is offered.
            holder.cancelView.setVisibility(View.GONE);
            holder.statusView.setText("已接走");
            holder.payButtonView.setVisibility(View.GONE);

        } else if (TextUtils.equals("3", bean.getStatus())) {
            holder.cancelView.setVisibility(View.GONE);
            // is_comment "0" means not yet rated, so the row reads 已接回 and offers the comment
            // button. Any other value reads 已结束.
            if (TextUtils.equals("0",bean.getIs_comment())) {
                holder.statusView.setText("已接回");
                holder.commentView.setVisibility(View.VISIBLE);
            } else {
                holder.commentView.setVisibility(View.GONE);
                holder.statusView.setText("已结束");
            }

            // Renew is hidden for the order's user and shown for the task's user; any other viewer
            // keeps it hidden from the reset above.
            if (TextUtils.equals(activity.userBean.getId(), bean.getUser_id())) {
                holder.renewView.setVisibility(View.GONE);
            } else if (TextUtils.equals(activity.userBean.getId(), bean.getTask().getUser_id())) {
                holder.renewView.setVisibility(View.VISIBLE);
            }
            holder.payButtonView.setVisibility(View.GONE);

        } else if (TextUtils.equals("4", bean.getStatus())) {
            // Status "4" is the value CancelOrderListener posts, shown as cancelled with no
            // actions.
            holder.cancelView.setVisibility(View.GONE);
            holder.statusView.setText("已取消");
            holder.payButtonView.setVisibility(View.GONE);
        }
        // Attached on every row, including rows where cancel is hidden, so it always carries this
        // row's bean.
        holder.cancelView.setOnClickListener(new CancelOrderListener(this, bean));

        // Send type "1" shows both time sections, "2" only pick-up, and "3" only return; other
        // values keep the previous visibility.
        if (TextUtils.equals("1", bean.getTask().getSend_type())) {
            holder.jiezouLayout.setVisibility(View.VISIBLE);
            holder.jiehuiLayout.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals("2", bean.getTask().getSend_type())) {
            holder.jiezouLayout.setVisibility(View.VISIBLE);
            holder.jiehuiLayout.setVisibility(View.GONE);
        } else if (TextUtils.equals("3", bean.getTask().getSend_type())) {
            holder.jiezouLayout.setVisibility(View.GONE);
            holder.jiehuiLayout.setVisibility(View.VISIBLE);
        }

        // Need type picks the badge and the label before the name: "1" pick-up, "2" tutoring, "3"
        // care. Other values leave both unchanged.
        if (TextUtils.equals("1", bean.getTask().getNeed_type())) {
            holder.jieView.setVisibility(View.VISIBLE);
            holder.tuoView.setVisibility(View.GONE);
            holder.nameRView.setText("接送员：");
        } else if (TextUtils.equals("2", bean.getTask().getNeed_type())) {
            holder.tuoView.setText("辅导");
            holder.jieView.setVisibility(View.GONE);
            holder.tuoView.setVisibility(View.VISIBLE);
            holder.nameRView.setText("辅导员：");
        } else if (TextUtils.equals("3", bean.getTask().getNeed_type())) {
            holder.tuoView.setText("托管");
            holder.jieView.setVisibility(View.GONE);
            holder.tuoView.setVisibility(View.VISIBLE);
            holder.nameRView.setText("托管员：");
        }

        TextUtils.equals(activity.userBean.getId(), bean.getId());


        holder.jiezouTimeView.setText(bean.getTask().getStarttime());
        holder.jiehuiTimeView.setText(bean.getTask().getBacktime());

        // The total is prefixed with ￥ as given, e.g. "120" shows "￥120".
        holder.payView.setText("￥" + bean.getFee_total());
        // New listener objects are made on every bind, so a click always refers to the bean
        // currently in this holder.
        holder.itemLayout.setOnClickListener(new OrderDetailListener(this, bean));
        // 支付、评价都在订单详情里完成
        holder.payButtonView.setOnClickListener(new OrderDetailListener(this, bean));
        holder.commentView.setOnClickListener(new OrderDetailListener(this, bean));
        // Renew starts a fresh release built from this order instead of opening its detail.
        holder.renewView.setOnClickListener(new ReleaseOrderListener(this, bean));

    }

    @Override
    public int getItemCount() {
        return orders.size();
    }


    /**
     * Assigned in the constructor. CancelOrderCallback sends message 15 to it from its network
     * callback.
     */
    public OrderHandler handler;

    /**
     * An inner class so that it can reach the adapter's activity for toasts.
     */
    public class OrderHandler extends Handler {
        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Code 1 shows a submit-success toast and code 15 a cancel-success toast; other codes
            // are ignored. Neither case changes orders or notifies the adapter.
            switch (msg.what) {
                case 1:
                    ToastUtil.show(activity, "提交成功！");
                    break;
                case 15:
                    ToastUtil.show(activity,"取消成功！");
            }
        }
    }



}
