// Stand-in for AMap search SDK's com.amap.api.services.geocoder.GeocodeResult (points found for an address).
package com.amap.api.services.geocoder;

import java.util.List;

public class GeocodeResult {
    public final GeocodeQuery query;
    public final List<GeocodeAddress> addresses;

    public GeocodeResult(GeocodeQuery query, List<GeocodeAddress> addresses) {
        this.query = query;
        this.addresses = addresses;
    }

    public List<GeocodeAddress> getGeocodeAddressList() {
        return addresses;
    }
}
