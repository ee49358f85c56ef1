// Stand-in for AMap 3D map SDK's com.amap.api.maps.UiSettings (map controls shown).
package com.amap.api.maps;

public class UiSettings {
    public boolean myLocationButtonEnabled;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
