/*
 * Turns AMap POI search results into marker options and a camera bounds box. The map and POI list
 * are stored as given to the constructor. Nothing here adds markers to the map or fills the
 * markers list, which starts empty.
 */
package overlay;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * POI 搜索结果的标记: the caller adds getMarkerOptions(i) for each POI to map and keeps the
 * markers, then fits the camera to getLatLngBounds().
 */
public class PoiMarkerManager {
    public AMap map;
    public List<PoiItem> poiItems;
    public List<Marker> markers = new ArrayList<>();

    public PoiMarkerManager(AMap map, List<PoiItem> poiItems) {
        this.map = map;
        this.poiItems = poiItems;
    }

    /**
     * index must be a valid position in poiItems; the options carry that POI's latitude,
     * longitude, title and snippet.
     */
    public MarkerOptions getMarkerOptions(int index) {
        PoiItem item = poiItems.get(index);
        return new MarkerOptions()
                .position(new LatLng(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude()))
                .title(item.getTitle())
                .snippet(item.getSnippet());
    }

    /**
     * Includes every POI's point, so the box is the smallest one that holds them all.
     */
    public LatLngBounds getLatLngBounds() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (PoiItem item : poiItems) {
            builder.include(new LatLng(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude()));
        }
        return builder.build();
    }
}
