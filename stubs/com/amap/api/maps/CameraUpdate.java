// Stand-in for AMap 3D map SDK's com.amap.api.maps.CameraUpdate (a camera change made by CameraUpdateFactory).
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

/**
 * Unlike AMap, whose CameraUpdate is opaque, this stub exposes the requested change as public
 * fields and works out the new camera itself in apply.
 */
public final class CameraUpdate {
    /** null：保持当前中心点 */
    public final LatLng target;
    /** NaN：保持当前缩放级别 */
    public final float zoom;
    public final LatLngBounds bounds;
    public final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /** 作用于当前镜头后的新镜头；范围按地图视图大小与边距取能全部显示的最大级别 */
    CameraPosition apply(CameraPosition current, int width, int height) {
        if (bounds == null) {
            return new CameraPosition(target == null ? current.target : target, Float.isNaN(zoom) ? current.zoom : zoom);
        }
        double west = Projection.x(bounds.southwest.longitude), east = Projection.x(bounds.northeast.longitude);
        double north = Projection.y(bounds.northeast.latitude), south = Projection.y(bounds.southwest.latitude);
        double zoomX = Math.log(Math.max(1, width - 2 * padding) / (256 * (east - west))) / Math.log(2);
        double zoomY = Math.log(Math.max(1, height - 2 * padding) / (256 * (south - north))) / Math.log(2);
        return new CameraPosition(Projection.fromWorld((west + east) / 2, (north + south) / 2), (float) Math.min(zoomX, zoomY));
    }
}
