// Stand-in for AMap search SDK's com.amap.api.services.core.SuggestionCity (another city holding matches for a keyword).
package com.amap.api.services.core;

public class SuggestionCity {
    public final String cityName;
    public final int suggestionNum;

    public SuggestionCity(String cityName, int suggestionNum) {
        this.cityName = cityName;
        this.suggestionNum = suggestionNum;
    }
}
