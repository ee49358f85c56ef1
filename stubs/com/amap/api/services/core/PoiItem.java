// Stand-in for AMap search SDK's com.amap.api.services.core.PoiItem (one place found by a POI search).
package com.amap.api.services.core;

/**
 * Unlike the SDK's PoiItem, this offers no getPoiId; read the field instead.
 */
public class PoiItem {
    public final String poiId;
    public final LatLonPoint latLonPoint;
    public final String title;
    public final String snippet;

    public PoiItem(String poiId, LatLonPoint latLonPoint, String title, String snippet) {
        this.poiId = poiId;
        this.latLonPoint = latLonPoint;
        this.title = title;
        this.snippet = snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }
}
