// Stand-in for AMap 3D map SDK's com.amap.api.maps.MapsInitializer (records the privacy-compliance answers).
package com.amap.api.maps;

import android.content.Context;

public class MapsInitializer {
    public static boolean privacyContains;
    public static boolean privacyShown;
    public static boolean privacyAgreed;

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyContains = isContains;
        privacyShown = isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }
}
