/*
 * Application that keeps a static handle to its first instance, picks the API base URL from the
 * saved "net" choice at startup, and requests a single location fix whose result fills the public
 * longitude and latitude strings. Those two fields stay null until a successful fix arrives.
 */
package com.norvalor.tg;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.norvalor.tg.activity.NetActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import app.config.ApiConfig;

public class App extends Application implements AMapLocationListener {
    public static App instance;

    public String longitude;
    public String latitude;

    public AMapLocationClient locationClient;

    public List<Activity> activities = new ArrayList<>();

    /**
     * Finishes each tracked activity that is not null and not yet destroyed; the list itself is
     * not cleared.
     */
    public void finishActivities() {
        for (Activity activity : activities) {
            if (activity != null && !activity.isDestroyed()) {
                activity.finish();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Only the first instance is recorded; a later one leaves the field unchanged.
        if (instance == null)
            instance = this;

        // 服务器选择（NetActivity 存的 "net"：cs 测试服 / xs 正式服）
        String net = getSharedPreferences("rider_pref", MODE_PRIVATE).getString("net", "");
        // Any other value, including the empty default, makes no call, leaving ApiConfig's base
        // URL as it was.
        if (TextUtils.equals("cs", net)) {
            ApiConfig.setBaseUrl(NetActivity.testUrl);
        } else if (TextUtils.equals("xs", net)) {
            ApiConfig.setBaseUrl(NetActivity.formalUrl);
        }

        // 定位，结果由 onLocationChanged 写入 longitude / latitude
        try {
            locationClient = new AMapLocationClient(getApplicationContext());
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setOnceLocation(true);
            locationClient.setLocationOption(option);
            locationClient.setLocationListener(this);
            locationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation mapLocation) {
        if (null != mapLocation) {
            // Error code 0 means success; on failure the previously stored coordinates are kept.
            if (mapLocation.getErrorCode() == 0) {
                Log.e("TAG", "onLocationChanged -> 定位成功 lat= " + mapLocation.getLatitude() + "/" + "lon= " + mapLocation.getLongitude());
                double lat = mapLocation.getLatitude();
                double lon = mapLocation.getLongitude();
                // Six fixed decimals with HALF_EVEN rounding, e.g. 120.1551234 becomes
                // "120.155123"; "#" allows no leading zero, so 0.5 gives ".500000".
                DecimalFormat decimalFormat = new DecimalFormat("#.000000");
                latitude = decimalFormat.format(lat);
                longitude = decimalFormat.format(lon);
            } else {
                Log.e("TAG", " -> 定位失败 " + mapLocation.getErrorInfo());
            }

        }
    }
}
