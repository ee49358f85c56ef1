// Stand-in for AMap 3D map SDK's com.amap.api.maps.AMap (the map controller): keeps camera, overlays, my-location layer and
// listeners as state; camera changes are reported to OnCameraChangeListener through the main Looper.
package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public final MapView mapView;
    public final List<Marker> markers = new ArrayList<>();
    public final List<Circle> circles = new ArrayList<>();
    public Marker infoWindowMarker;
    /** 默认镜头：北京，10 级 */
    public CameraPosition cameraPosition = new CameraPosition(new LatLng(39.90923, 116.397428), 10f);
    public float minZoomLevel = 3f;
    public float maxZoomLevel = 20f;
    public OnCameraChangeListener onCameraChangeListener;
    public OnMapClickListener onMapClickListener;
    public final UiSettings uiSettings = new UiSettings();
    public MyLocationStyle myLocationStyle;
    public boolean myLocationEnabled;
    /** 定位蓝点的位置，未定位时为 null */
    public LatLng myLocation;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public void setMinZoomLevel(float zoom) {
        minZoomLevel = zoom;
        setCamera(cameraPosition);
    }

    public void setMaxZoomLevel(float zoom) {
        maxZoomLevel = zoom;
        setCamera(cameraPosition);
    }

    public void moveCamera(CameraUpdate update) {
        setCamera(update.apply(cameraPosition, mapView.viewWidth(), mapView.viewHeight()));
    }

    /** 没有动画：直接到达终点 */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public Projection getProjection() {
        return new Projection(cameraPosition, mapView.viewWidth(), mapView.viewHeight());
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        // Markers and circles are only kept in these lists and nothing is drawn, unlike the real
        // map, which renders each overlay.
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        circles.add(circle);
        return circle;
    }

    /** 清除标记与圆，定位蓝点保留 */
    public void clear() {
        markers.clear();
        circles.clear();
        infoWindowMarker = null;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
        if (myLocationEnabled) locate();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (enabled) locate();
    }

    /** 定位蓝点向定位设备取一次位置；LOCATION_TYPE_LOCATE 时把镜头移到该位置 */
    void locate() {
        // Takes a single fix without address, and every type other than LOCATION_TYPE_LOCATE
        // leaves the camera alone; unlike the real layer, continuous types do not relocate at the
        // style's interval, so the dot moves again only on another setMyLocationEnabled(true) or
        // setMyLocationStyle.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mapView.destroyed || !myLocationEnabled) return;
                AMapLocation location = AMapLocationClient.currentLocation(false);
                if (location.getErrorCode() != 0) return;
                myLocation = new LatLng(location.getLatitude(), location.getLongitude());
                if (myLocationStyle == null || myLocationStyle.myLocationType == MyLocationStyle.LOCATION_TYPE_LOCATE) {
                    setCamera(new CameraPosition(myLocation, cameraPosition.zoom));
                }
            }
        });
    }

    /** 缩放级别限制在 min..max；镜头确有变化时经主线程 Looper 回调 onCameraChange 与 onCameraChangeFinish */
    void setCamera(CameraPosition position) {
        final CameraPosition p = new CameraPosition(position.target,
                Math.max(minZoomLevel, Math.min(maxZoomLevel, position.zoom)));
        if (p.equals(cameraPosition)) return;
        cameraPosition = p;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mapView.destroyed || onCameraChangeListener == null) return;
                onCameraChangeListener.onCameraChange(p);
                onCameraChangeListener.onCameraChangeFinish(p);
            }
        });
    }
}
