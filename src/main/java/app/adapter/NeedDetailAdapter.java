/*
 * Shows a list of key/value pairs as view_need_detail rows. Each NeedOrFreeBean fills one row,
 * with its key in one text view and its value in the other.
 */
package app.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalor.tg.R;
import com.norvalor.tg.bean.NeedOrFreeBean;

import java.util.List;

public class NeedDetailAdapter extends RecyclerView.Adapter {

    /**
     * Must not be null, because getItemCount calls size() on it directly.
     */
    public List<NeedOrFreeBean> items;

    public NeedDetailAdapter(List<NeedOrFreeBean> items, Activity activity){
        this.items = items;
    }

    /**
     * Static because the row needs nothing from the adapter, only its two text views.
     */
    public static class NeedDetailHolder extends RecyclerView.ViewHolder{

        public TextView keyView, valueView;

        public NeedDetailHolder(@NonNull View itemView) {
            super(itemView);
            keyView = itemView.findViewById(R.id.tv_need_key);
            valueView = itemView.findViewById(R.id.tv_need_value);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while parent still
        // supplies layout params.
        NeedDetailHolder holder = new NeedDetailHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_need_detail, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        NeedDetailHolder holder = (NeedDetailHolder) viewHolder;
        NeedOrFreeBean bean = items.get(position);
        // Rows simply mirror the bean, so a reused holder is fully overwritten on each bind.
        holder.keyView.setText(bean.getKey());
        holder.valueView.setText(bean.getValue());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
