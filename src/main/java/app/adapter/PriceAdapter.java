/*
 * Shows a list of ExpensesBean rows in a RecyclerView, with a layout chosen by each bean's type
 * string. Type "0" is a section title, "1" a plain name and price line, and "2" a selectable name
 * and price whose icon gets an ExpenseCheckListener. getItemViewType maps the type string to a
 * view type, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills only the
 * views that layout holds. The adapter keeps the caller's list by reference, so changes to it
 * reach the screen only after a RecyclerView notify call.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalor.tg.R;
import com.norvalor.tg.bean.ExpensesBean;

import java.util.List;

import text.TextBuilder;

public class PriceAdapter extends RecyclerView.Adapter<PriceAdapter.PriceViewHolder> {
    public List<ExpensesBean> items;
    public PriceActionListener listener;

    @NonNull
    @Override
    public PriceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        PriceViewHolder holder = null;
        Log.e("TAG", "onCreateViewHolder:viewType=  " + viewType);
        if (viewType == 0) {
            holder = new PriceViewHolder(ViewInflater.inflate(parent, R.layout.item_price_title, parent, false));
        } else if (viewType == 1) {
            holder = new PriceViewHolder(ViewInflater.inflate(parent, R.layout.item_price, parent, false));
        } else if (viewType == 2) {
            holder = new PriceViewHolder(ViewInflater.inflate(parent, R.layout.item_price_select, parent, false));
        } else {
            holder = new PriceViewHolder(ViewInflater.inflate(parent, R.layout.item_price, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull PriceViewHolder holder, @SuppressLint("RecyclerView") int position) {
        ExpensesBean item = items.get(position);
        // Every branch touches only the fields that exist in its own layout. The holder looks up
        // all ids for every layout, and findViewById yields null for ids a layout lacks.
        if (TextUtils.equals("1", item.getType())) {
            holder.nameView.setText(item.getName());
            // The price text is the yuan sign followed by the fee; for example, a fee of 12.5
            // shows as "￥12.5".
            holder.priceView.setText(TextBuilder.start("￥").append(item.getFee()).toString());
        } else if (TextUtils.equals("2", item.getType())) {
            holder.selectText.setText(item.getName());
            holder.priceSelectView.setText(TextBuilder.start("￥").append(item.getFee()).toString());
            // A new listener is built on every bind with the current holder, bean and position, so
            // a recycled holder always carries the listener for the row it now shows.
            holder.selectIcon.setOnClickListener(new ExpenseCheckListener(this,holder, item,position));
        }else if (TextUtils.equals("0", items.get(position).getType())){
            holder.titleView.setText(items.get(position).getName());
        }
    }

    public PriceAdapter(List<ExpensesBean> items, Activity activity, PriceActionListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type "0", and any type other than "1" or "2" (including null), maps to view type 0,
        // which inflates the title layout.
        if (TextUtils.equals("0", items.get(position).getType())){
            return 0;
        }
        if (TextUtils.equals("1",items.get(position).getType())){
            return 1;
        }
        if (TextUtils.equals("2",items.get(position).getType())){
            return 2;
        }
        return 0;
    }

    /**
     * One holder class serves all three layouts, so which of its fields are non-null depends on
     * the layout it was built from.
     */
    public static class PriceViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView priceView;
        public TextView selectText;
        public TextView priceSelectView;
        public ImageView selectIcon;
        public TextView titleView;


        public PriceViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            nameView = itemView.findViewById(R.id.tv_price_name);
            priceView = itemView.findViewById(R.id.tv_price);
            selectIcon = itemView.findViewById(R.id.iv_select);
            selectText = itemView.findViewById(R.id.tv_select);
            priceSelectView = itemView.findViewById(R.id.tv_price_select);
        }
    }

    /**
     * Declares no methods; the adapter only stores the instance it is given.
     */
    public interface PriceActionListener {

    }
}
