/*
 * Displays a list of account entries in a RecyclerView, one row per AccountDetailBean.
 * onCreateViewHolder inflates item_account_detail and caches its five text views in an
 * AccountViewHolder. onBindViewHolder fills those views from the bean at that position and picks
 * income or expense styling from the bean's type. getItemCount reports the list size, or zero when
 * the list is null.
 */
package app.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalor.tg.R;
import com.norvalor.tg.bean.AccountDetailBean;

import java.util.List;

public class AccountDetailAdapter extends RecyclerView.Adapter {

    /**
     * Backing list, held by reference, so later changes to it appear once the adapter is notified.
     */
    public List<AccountDetailBean> accounts;

    public AccountDetailAdapter(List<AccountDetailBean> datas, Activity act) {
        this.accounts = datas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = ViewInflater.inflate(parent, R.layout.item_account_detail, parent, false);
        return new AccountViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AccountDetailBean bean = accounts.get(position);
        AccountViewHolder viewHolder = (AccountViewHolder) holder;
        viewHolder.tvPurpose.setText(bean.getRemark());
        viewHolder.tvTime.setText(bean.getCreatetime());
        // Only a type of exactly "1" counts as income; any other value, null included, takes the
        // expense branch. Both labels are set on every bind because recycled holders keep their
        // previous row's state.
        if (TextUtils.equals("1", bean.getType())) {
            viewHolder.tvIncome.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the hidden label's space, so rows stay aligned. For example, a
            // number of "25" renders as "+25" here and as "-25" in the other branch.
            viewHolder.tvExpense.setVisibility(View.INVISIBLE);
            viewHolder.tvMoney.setText("+" + bean.getNumber());
        } else {
            viewHolder.tvIncome.setVisibility(View.INVISIBLE);
            viewHolder.tvExpense.setVisibility(View.VISIBLE);
            viewHolder.tvMoney.setText("-" + bean.getNumber());
        }
    }

    public class AccountViewHolder extends RecyclerView.ViewHolder {
        public TextView tvIncome;
        public TextView tvExpense;
        public TextView tvPurpose;
        public TextView tvTime;
        public TextView tvMoney;

        public AccountViewHolder(View itemView) {
            super(itemView);
            tvIncome = itemView.findViewById(R.id.tv_shouru);
            tvExpense = itemView.findViewById(R.id.tv_zhichu);
            tvPurpose = itemView.findViewById(R.id.tv_yongtu);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvMoney = itemView.findViewById(R.id.tv_money);
        }
    }

    @Override
    public int getItemCount() {
        if (null != accounts) {
            return accounts.size();
        }
        return 0;
    }
}
