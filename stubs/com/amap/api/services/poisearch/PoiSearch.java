// Stand-in for AMap search SDK's com.amap.api.services.poisearch.PoiSearch (keyword POI search over the place list in Places).
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PoiSearch {
    public Query query;
    public OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) throws AMapException {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /** 结果经主线程 Looper 回调 */
    public void searchPOIAsyn() {
        final Query q = query;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (q == null || ((q.keyword == null || q.keyword.isEmpty()) && (q.type == null || q.type.isEmpty()))) {
                    listener.onPoiSearched(null, AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
                    return;
                }
                listener.onPoiSearched(search(q), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    /**
     * Results come from scanning the local Places list rather than AMap's online search, and each
     * POI id is the place's index in that list, not an AMap POI id.
     */
    static PoiResult search(Query q) {
        ArrayList<PoiItem> pois = new ArrayList<>();
        List<SuggestionCity> cities = new ArrayList<>();
        List<String[]> found = new ArrayList<>();
        for (String[] p : Places.LIST) {
            boolean keywordOk = q.keyword == null || q.keyword.isEmpty() || Places.matches(p, q.keyword);
            boolean typeOk = q.type == null || q.type.isEmpty() || p[Places.TYPE].contains(q.type);
            if (keywordOk && typeOk) found.add(p);
        }
        List<String[]> inCity = new ArrayList<>();
        Map<String, Integer> otherCities = new LinkedHashMap<>();
        for (String[] p : found) {
            if (Places.inCity(p, q.city)) {
                inCity.add(p);
            } else {
                Integer n = otherCities.get(p[Places.CITY]);
                otherCities.put(p[Places.CITY], n == null ? 1 : n + 1);
            }
        }
        int from = Math.max(0, q.pageNum) * q.pageSize;
        for (int i = from; i < inCity.size() && i < from + q.pageSize; i++) {
            String[] p = inCity.get(i);
            pois.add(new PoiItem(String.valueOf(Arrays.asList(Places.LIST).indexOf(p)),
                    new LatLonPoint(Places.lat(p), Places.lon(p)), p[Places.NAME], Places.formatAddress(p)));
        }
        // 本城市没有结果时，给出含有该关键字的其他城市
        if (inCity.isEmpty()) {
            for (Map.Entry<String, Integer> e : otherCities.entrySet()) {
                cities.add(new SuggestionCity(e.getKey(), e.getValue()));
            }
        }
        return new PoiResult(q, pois, cities);
    }

    public static class Query {
        public final String keyword;
        public final String type;
        public final String city;
        public int pageSize = 20;
        public int pageNum = 0;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.type = type;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        /**
         * Never called here, since this stub lacks the SDK's searchPOIIdAsyn, which reports
         * through this method.
         */
        void onPoiItemSearched(PoiItem item, int rCode);
    }
}
