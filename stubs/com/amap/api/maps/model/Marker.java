// Stand-in for AMap 3D map SDK's com.amap.api.maps.model.Marker (a marker on an AMap).
package com.amap.api.maps.model;

import android.graphics.Point;

import com.amap.api.maps.AMap;

public final class Marker {
    public final AMap map;
    public final MarkerOptions options;
    public Object object;
    /** 固定在屏幕上的像素位置，未固定时为 null */
    public Point pixelPosition;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    public void remove() {
        map.markers.remove(this);
        if (map.infoWindowMarker == this) map.infoWindowMarker = null;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void setPositionByPixels(int x, int y) {
        pixelPosition = new Point(x, y);
    }

    /** 同一时间只显示一个信息窗 */
    public void showInfoWindow() {
        map.infoWindowMarker = this;
    }
}
