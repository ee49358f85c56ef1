// Stand-in for AMap search SDK's com.amap.api.services.geocoder.GeocodeSearch (address -> point and point -> nearest address over the place list in Places).
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    /** 超出该距离（米）的点没有地址 */
    public static final double MAX_DISTANCE = 50000;
    public OnGeocodeSearchListener listener;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public GeocodeSearch(Context context) throws AMapException {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /** 逆地理编码：半径内有地点给出其完整地址，否则给出最近地点所在的区，都没有则为空地址 */
    public void getFromLocationAsyn(final RegeocodeQuery query) {
        // Answered from the local Places list instead of AMap's online geocoding service, posted
        // to the main looper.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (query == null || query.point == null) {
                    listener.onRegeocodeSearched(null, AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
                    return;
                }
                // query.latLonType is ignored here, so GPS coordinates are not converted as the
                // SDK does.
                listener.onRegeocodeSearched(new RegeocodeResult(query, new RegeocodeAddress(addressOf(query.point, query.radius))),
                        AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    /** 地理编码：与地址文字最相符的地点 */
    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (query == null || query.locationName == null || query.locationName.isEmpty()) {
                    listener.onGeocodeSearched(null, AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
                    return;
                }
                List<GeocodeAddress> list = new ArrayList<>();
                String[] p = Places.bestAddressMatch(query.locationName, query.city);
                if (p != null) {
                    list.add(new GeocodeAddress(Places.formatAddress(p), new LatLonPoint(Places.lat(p), Places.lon(p))));
                }
                listener.onGeocodeSearched(new GeocodeResult(query, list), AMapException.CODE_AMAP_SUCCESS);
            }
        });
    }

    static String addressOf(LatLonPoint point, double radius) {
        String[] p = Places.nearest(point.getLatitude(), point.getLongitude(), radius);
        if (p != null) return Places.formatAddress(p);
        p = Places.nearest(point.getLatitude(), point.getLongitude(), MAX_DISTANCE);
        return p == null ? "" : p[Places.PROVINCE] + p[Places.CITY] + p[Places.DISTRICT];
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
