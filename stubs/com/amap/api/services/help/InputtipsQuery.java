// Stand-in for AMap search SDK's com.amap.api.services.help.InputtipsQuery (keyword and city of an input-tips request).
package com.amap.api.services.help;

public class InputtipsQuery {
    public final String keyword;
    public final String city;

    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword;
        this.city = city;
    }
}
