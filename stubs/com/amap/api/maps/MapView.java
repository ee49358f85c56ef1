// Stand-in for AMap 3D map SDK's com.amap.api.maps.MapView (the map view): holds the AMap, forwards lifecycle calls, and turns
// a drag into a camera move (onCameraChange while moving, onCameraChangeFinish on release) and a tap into OnMapClickListener.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public class MapView extends FrameLayout {
    public AMap map;
    public CameraPosition savedCamera;
    public boolean resumed;
    public boolean destroyed;
    public float lastX, lastY;
    public boolean dragging;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMap getMap() {
        if (map == null) {
            map = new AMap(this);
            if (savedCamera != null) map.cameraPosition = savedCamera;
        }
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey("amap_camera_zoom")) {
            savedCamera = new CameraPosition(new LatLng(savedInstanceState.getDouble("amap_camera_lat"),
                    savedInstanceState.getDouble("amap_camera_lon")), savedInstanceState.getFloat("amap_camera_zoom"));
        }
    }

    /**
     * Only sets a flag; there is no rendering to pause or resume, unlike the real view.
     */
    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void onSaveInstanceState(Bundle outState) {
        if (map == null) return;
        outState.putDouble("amap_camera_lat", map.cameraPosition.target.latitude);
        outState.putDouble("amap_camera_lon", map.cameraPosition.target.longitude);
        outState.putFloat("amap_camera_zoom", map.cameraPosition.zoom);
    }

    /**
     * Only marks the view destroyed so AMap drops its posted callbacks; nothing is released.
     */
    public void onDestroy() {
        destroyed = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        AMap aMap = getMap();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastX, dy = event.getY() - lastY;
                if (!dragging && Math.hypot(dx, dy) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) return true;
                dragging = true;
                lastX = event.getX();
                lastY = event.getY();
                // 地图随手指移动：新的中心是原中心反方向偏移后的点
                LatLng target = aMap.getProjection().fromScreenLocation(
                        new Point(Math.round(viewWidth() / 2f - dx), Math.round(viewHeight() / 2f - dy)));
                aMap.cameraPosition = new CameraPosition(target, aMap.cameraPosition.zoom);
                if (aMap.onCameraChangeListener != null) aMap.onCameraChangeListener.onCameraChange(aMap.cameraPosition);
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    if (aMap.onCameraChangeListener != null) aMap.onCameraChangeListener.onCameraChangeFinish(aMap.cameraPosition);
                } else if (aMap.onMapClickListener != null) {
                    aMap.onMapClickListener.onMapClick(aMap.getProjection().fromScreenLocation(new Point(Math.round(event.getX()), Math.round(event.getY()))));
                }
                return true;
            // Pinch zoom is not handled: extra pointers fall through here and a two-finger move
            // pans by the first finger only, while the real view zooms and rotates.
            default:
                return super.onTouchEvent(event);
        }
    }

    /** 尚未布局时按屏幕大小计算 */
    int viewWidth() {
        return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
    }

    int viewHeight() {
        return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
    }
}
