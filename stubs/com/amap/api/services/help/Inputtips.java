// Stand-in for AMap search SDK's com.amap.api.services.help.Inputtips (input tips answered from the place list in Places).
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    public final InputtipsQuery query;
    public InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    /** 结果经主线程 Looper 回调，最多 10 条 */
    public void requestInputtipsAsyn() {
        // Tips come from the local Places list, not AMap's online service, and are cut off at 10.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (query == null || query.keyword == null || query.keyword.isEmpty()) {
                    listener.onGetInputtips(new ArrayList<Tip>(), AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
                    return;
                }
                List<Tip> tips = new ArrayList<>();
                for (String[] p : Places.search(query.keyword, query.city)) {
                    if (tips.size() == 10) break;
                    tips.add(new Tip(p[Places.NAME], p[Places.PROVINCE] + p[Places.CITY] + p[Places.DISTRICT],
                            p[Places.ADDRESS], new LatLonPoint(Places.lat(p), Places.lon(p))));
                }
                listener.onGetInputtips(tips, AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> list, int rCode);
    }
}
