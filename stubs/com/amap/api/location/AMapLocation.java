// Stand-in for AMap location SDK's com.amap.api.location.AMapLocation (one fix, or an error code when there is none).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    /**
     * Public fields stand in for the SDK's setters such as setErrorCode; errorCode starts at 0,
     * the SDK's success code.
     */
    public int errorCode;
    public String errorInfo = "success";
    public String locationDetail = "";
    public String province = "";
    public String city = "";
    public String district = "";
    public String address = "";
    public String poiName = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getLocationDetail() {
        return locationDetail;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }

    public String getPoiName() {
        return poiName;
    }
}
