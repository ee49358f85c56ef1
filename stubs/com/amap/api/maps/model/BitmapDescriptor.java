// Stand-in for AMap 3D map SDK's com.amap.api.maps.model.BitmapDescriptor (a marker or location icon).
package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.view.View;

public final class BitmapDescriptor {
    /** 0 unless made from a resource */
    public final int resourceId;
    /** the view the bitmap was drawn from, null otherwise */
    public final View view;
    public final Bitmap bitmap;
    /** hue of a default marker, NaN otherwise */
    public final float hue;

    BitmapDescriptor(int resourceId, View view, Bitmap bitmap, float hue) {
        this.resourceId = resourceId;
        this.view = view;
        this.bitmap = bitmap;
        this.hue = hue;
    }
}
