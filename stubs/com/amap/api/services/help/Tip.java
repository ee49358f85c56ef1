// Stand-in for AMap search SDK's com.amap.api.services.help.Tip (one input tip).
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;

/**
 * Unlike the SDK, this has no getDistrict, getAddress or getPoint getters.
 */
public class Tip {
    public final String name;
    public final String district;
    public final String address;
    public final LatLonPoint point;

    public Tip(String name, String district, String address, LatLonPoint point) {
        this.name = name;
        this.district = district;
        this.address = address;
        this.point = point;
    }

    public String getName() {
        return name;
    }
}
