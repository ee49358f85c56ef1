// Stand-in for AMap 3D map SDK's com.amap.api.maps.model.Circle (a circle on an AMap).
package com.amap.api.maps.model;

public final class Circle {
    public final CircleOptions options;

    public Circle(CircleOptions options) {
        this.options = options;
    }
}
