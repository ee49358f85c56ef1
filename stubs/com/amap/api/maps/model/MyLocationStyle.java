// Stand-in for AMap 3D map SDK's com.amap.api.maps.model.MyLocationStyle (how the my-location layer behaves and looks).
package com.amap.api.maps.model;

public class MyLocationStyle {
    /** 定位一次，且将视角移动到地图中心点 */
    public static final int LOCATION_TYPE_LOCATE = 1;
    /**
     * Read by nothing here: the stub AMap locates once and draws no icon, stroke or fill.
     */
    public long interval = 1000;
    public int myLocationType = LOCATION_TYPE_LOCATE;
    public BitmapDescriptor myLocationIcon;
    public int strokeColor;
    public float strokeWidth;
    public int radiusFillColor;

    public MyLocationStyle interval(long interval) {
        this.interval = interval;
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        myLocationType = type;
        return this;
    }

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        myLocationIcon = icon;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        radiusFillColor = color;
        return this;
    }
}
