/*
 * Provides two helpers through a lazily created shared instance. One gives the great-circle
 * distance between two coordinate pairs, formatted in meters or kilometers; the other gives the
 * installed app's version code as a string.
 */
package app.rider;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Locale;

public class DistanceCalculator {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    public static DistanceCalculator instance;

    public static DistanceCalculator getInstance() {
        if (instance == null) {
            instance = new DistanceCalculator();
        }
        return instance;
    }

    /**
     * 两点间的直线距离, e.g. "800米" or "2.35公里". The coordinates are the decimal strings the server
     * sends; an empty or unreadable one gives "".
     */
    public String getDistance(String lon, String lat, String userLon, String userLat) {
        double lon1, lat1, lon2, lat2;
        try {
            lon1 = Double.parseDouble(lon);
            lat1 = Double.parseDouble(lat);
            lon2 = Double.parseDouble(userLon);
            lat2 = Double.parseDouble(userLat);
        } catch (NumberFormatException | NullPointerException e) {
            return "";
        }
        // Uses the haversine formula with a mean Earth radius of 6,371,000 m. For example, a 0.01
        // degree latitude change on the same longitude gives about 1,112 m, shown as "1.11公里".
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = Math.sin((radLat2 - radLat1) / 2);
        double b = Math.sin(Math.toRadians(lon2 - lon1) / 2);
        double meters = 2 * 6371000 * Math.asin(Math.sqrt(a * a + Math.cos(radLat1) * Math.cos(radLat2) * b * b));
        // Under 1 km the meters are rounded to a whole number, for example 432.6 gives "433米".
        if (meters < 1000) {
            return Math.round(meters) + "米";
        }
        // Locale.US forces a dot as the decimal separator, whatever the device locale.
        return String.format(Locale.US, "%.2f", meters / 1000) + "公里";
    }

    /**
     * 本地版本号 (versionCode), compared with the server's version.
     */
    public String getVersionCode(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A failed lookup falls back to "0" instead of throwing.
            return "0";
        }
    }
}
