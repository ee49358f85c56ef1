// Stand-in for AMap search SDK's com.amap.api.services.geocoder.GeocodeQuery (address text and city to turn into a point).
package com.amap.api.services.geocoder;

public class GeocodeQuery {
    public final String locationName;
    public final String city;

    public GeocodeQuery(String locationName, String city) {
        this.locationName = locationName;
        this.city = city;
    }
}
