// Stand-in for AMap location SDK's com.amap.api.location.AMapLocationClient (the location device): reports the position set in
// system properties amap.latitude / amap.longitude (address from the place list, or amap.province/city/district/address/poiName),
// and error 13 when none is set.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.Places;

public class AMapLocationClient {
    /** 无可用定位来源时的错误码 */
    public static final int ERROR_CODE_FAILURE_LOCATION = 13;
    /** 地点在该距离（米）内时给出其名称与完整地址 */
    public static final double POI_DISTANCE = 500;
    /** 超出该距离（米）时没有省市区 */
    public static final double CITY_DISTANCE = 50000;
    public final Context context;
    public AMapLocationClientOption option = new AMapLocationClientOption();
    public AMapLocationListener listener;
    public boolean started;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** 单次定位报告一次后停止；连续定位每隔 interval 毫秒报告一次 */
    public final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            AMapLocation location = currentLocation(option.needAddress);
            if (option.onceLocation) {
                started = false;
            } else {
                handler.postDelayed(this, option.interval);
            }
            if (listener != null) listener.onLocationChanged(location);
        }
    };

    public AMapLocationClient(Context context) throws Exception {
        this.context = context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /** 定位结果经主线程 Looper 回调 */
    public void startLocation() {
        handler.removeCallbacks(report);
        started = true;
        handler.post(report);
    }

    public void onDestroy() {
        started = false;
        handler.removeCallbacks(report);
        listener = null;
    }

    /** 设备当前位置：系统属性 amap.latitude / amap.longitude；未设置时为定位失败 */
    public static AMapLocation currentLocation(boolean needAddress) {
        AMapLocation location = new AMapLocation("lbs");
        String lat = System.getProperty("amap.latitude");
        String lon = System.getProperty("amap.longitude");
        if (lat == null || lon == null) {
            location.errorCode = ERROR_CODE_FAILURE_LOCATION;
            location.errorInfo = "定位失败，由于未获得WIFI列表和基站信息，且GPS当前不可用";
            location.locationDetail = "no position source: amap.latitude / amap.longitude not set";
            return location;
        }
        // A property that is not a number throws NumberFormatException here, out of the report
        // that startLocation posts, where the real client reports failures through the error code
        // instead.
        location.setLatitude(Double.parseDouble(lat));
        location.setLongitude(Double.parseDouble(lon));
        if (needAddress) {
            // Unlike the real SDK's online reverse geocoding, names come only from listed places:
            // province, city and district need one within 50 km, poiName and the full address one
            // within 500 m, otherwise they are empty strings.
            String[] city = Places.nearest(location.getLatitude(), location.getLongitude(), CITY_DISTANCE);
            String[] poi = Places.nearest(location.getLatitude(), location.getLongitude(), POI_DISTANCE);
            location.province = System.getProperty("amap.province", city == null ? "" : city[Places.PROVINCE]);
            location.city = System.getProperty("amap.city", city == null ? "" : city[Places.CITY]);
            location.district = System.getProperty("amap.district", city == null ? "" : city[Places.DISTRICT]);
            location.poiName = System.getProperty("amap.poiName", poi == null ? "" : poi[Places.NAME]);
            location.address = System.getProperty("amap.address", poi != null ? Places.formatAddress(poi)
                    : location.province + location.city + location.district);
        }
        return location;
    }
}
