/*
 * After each edit of the tip field, writes or removes the tip entry in one of two price JSON
 * objects on ReleaseActivity2, then redraws that price list.
 */
package app.ui.action;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.norvalor.tg.activity.ReleaseActivity2;

public class TipAmountWatcher implements TextWatcher {
    public final ReleaseActivity2 activity;

    public TipAmountWatcher(ReleaseActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            // needType "1" uses dayPricesJson and showDayCarePrice, and any other value uses
            // tuoguanPricesJson and showFullCarePrice.
            if (TextUtils.equals("1", activity.needType)) {
                if (s != null && !TextUtils.isEmpty(s.toString())) {
                    activity.dayPricesJson.put("打赏金额", "\uffe5" + s.toString());
                } else {
                    // An empty or null input removes the entry instead of storing a bare sign.
                    activity.dayPricesJson.remove("打赏金额");
                }
                activity.showDayCarePrice(activity.dayPricesJson);
            } else {
                if (s != null && !TextUtils.isEmpty(s.toString())) {
                    activity.tuoguanPricesJson.put("打赏金额", "\uffe5" + s.toString());
                } else {
                    activity.tuoguanPricesJson.remove("打赏金额");
                }
                activity.showFullCarePrice(activity.tuoguanPricesJson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
