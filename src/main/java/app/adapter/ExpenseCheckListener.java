/*
 * Toggles one optional expense row in the price list and keeps the hosting ReleaseActivity's
 * totals in step. The checkbox icon's tag, "select" or "unselect", records the row's state. Each
 * click adds the fee to addonFee or takes it away, recomputes totalFee, redraws the price label,
 * and sets the item's admin_id to "1" or "0" to mark whether it is chosen.
 */
package app.adapter;

import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

import app.util.ClickGuard;
import com.norvalor.tg.R;
import com.norvalor.tg.activity.ReleaseActivity;
import com.norvalor.tg.bean.ExpensesBean;

public class ExpenseCheckListener implements View.OnClickListener {

    public final PriceAdapter adapter;
    public final PriceAdapter.PriceViewHolder holder;
    public final ExpensesBean expense;
    public final int position;

    public ExpenseCheckListener(PriceAdapter adapter, PriceAdapter.PriceViewHolder holder, ExpensesBean expense, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.expense = expense;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // A fast repeat tap is ignored so that the fee is not added or removed twice.
        if (ClickGuard.isFastClick()){
            return;
        }
        // The icon's tag must be set before the first click. Any tag other than "unselect" counts
        // as selected and takes the removal branch.
        if (TextUtils.equals("unselect", holder.selectIcon.getTag().toString())) {
            visibleCheckIcon(holder);
            // The fee string is parsed as a float, e.g. "5" becomes 5.0.
            float fee = Float.parseFloat(expense.getFee());
            // the listener is the hosting ReleaseActivity; update its running totals
            ReleaseActivity activity = (ReleaseActivity) adapter.listener;
            // careType "1" leaves extraFee out of the total; any other value adds it.
            if (TextUtils.equals("1", activity.careType)) {
                activity.addonFee += fee;
                activity.totalFee = activity.baseSum + activity.addonFee;
            } else {
                activity.addonFee += fee;
                activity.totalFee = activity.baseSum + activity.addonFee + activity.extraFee;
            }
            // Example: baseSum 20, addonFee 5, extraFee 3 and careType "3" give 28.0,
            // shown as "￥28.00".
            activity.priceView.setText(String.format(Locale.US, "￥%.2f", activity.totalFee));
            // Records the choice on the adapter's item at the position captured when the listener
            // was created.
            adapter.items.get(position).setAdmin_id("1");
        } else {
            // Removal mirrors addition. Example: addonFee 5 minus fee 5, with baseSum 20, extraFee
            // 3 and careType "3", gives 23.0, shown as "￥23.00".
            invisibleCheckIcon(holder);
            float fee = Float.parseFloat(expense.getFee());
            ReleaseActivity activity = (ReleaseActivity) adapter.listener;
            if (TextUtils.equals("1", activity.careType)) {
                activity.addonFee -= fee;
                activity.totalFee = activity.baseSum + activity.addonFee;
            } else {
                activity.addonFee -= fee;
                activity.totalFee = activity.baseSum + activity.addonFee + activity.extraFee;
            }
            activity.priceView.setText(String.format(Locale.US, "￥%.2f", activity.totalFee));
            adapter.items.get(position).setAdmin_id("0");
        }
    }

    /**
     * The icon and the tag must change together, because the next click reads only the tag.
     */
    private void visibleCheckIcon(PriceAdapter.PriceViewHolder holder){
        holder.selectIcon.setImageResource(R.mipmap.checkbox_selected);
        holder.selectIcon.setTag("select");
    }

    private void invisibleCheckIcon(PriceAdapter.PriceViewHolder holder){
        holder.selectIcon.setImageResource(R.mipmap.checkbox_default);
        holder.selectIcon.setTag("unselect");
    }

}
