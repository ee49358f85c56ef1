// Stand-in data for AMap's place servers: the small list of places the search, geocoding and location stand-ins answer from.
package com.amap.api.services.core;

import java.util.ArrayList;
import java.util.List;

public final class Places {
    public static final int NAME = 0, TYPE = 1, PROVINCE = 2, CITY = 3, DISTRICT = 4, ADDRESS = 5, LAT = 6, LON = 7;
    /** 名称, 类型, 省, 市, 区, 地址, 纬度, 经度 */
    public static final String[][] LIST = {
            {"西乡地铁站", "交通设施", "广东省", "深圳市", "宝安区", "西乡街道宝安大道西乡段", "22.579700", "113.865600"},
            {"西乡实验小学", "学校", "广东省", "深圳市", "宝安区", "西乡街道西乡大道128号", "22.572100", "113.870200"},
            {"宝安中心小学", "学校", "广东省", "深圳市", "宝安区", "新安街道创业一路56号", "22.556300", "113.885500"},
            {"固戍地铁站", "交通设施", "广东省", "深圳市", "宝安区", "西乡街道宝安大道固戍段", "22.598500", "113.848600"},
            {"碧海湾花园", "住宅区", "广东省", "深圳市", "宝安区", "西乡街道海城路9号", "22.570200", "113.856800"},
            {"宝安图书馆", "文化场馆", "广东省", "深圳市", "宝安区", "新安街道创业一路1号", "22.554100", "113.884200"},
            {"西乡步行街", "购物", "广东省", "深圳市", "宝安区", "西乡街道西乡路中段", "22.577000", "113.873800"},
            {"深圳北站", "交通设施", "广东省", "深圳市", "龙华区", "民治街道致远中路28号", "22.609300", "114.029200"},
            {"福田实验学校", "学校", "广东省", "深圳市", "福田区", "香蜜湖街道侨香路2000号", "22.546000", "114.024000"},
            {"市民中心", "政府机构", "广东省", "深圳市", "福田区", "福中三路1号", "22.543100", "114.057900"},
            {"天河体育中心", "体育场馆", "广东省", "广州市", "天河区", "天河路299号", "23.137500", "113.323500"},
            {"广州东站", "交通设施", "广东省", "广州市", "天河区", "林和中路1号", "23.150500", "113.324700"},
            {"越秀公园", "公园", "广东省", "广州市", "越秀区", "解放北路988号", "23.139500", "113.266100"},
            {"天河实验小学", "学校", "广东省", "广州市", "天河区", "天河北路100号", "23.142000", "113.330000"},
    };

    public static double lat(String[] p) {
        return Double.parseDouble(p[LAT]);
    }

    public static double lon(String[] p) {
        return Double.parseDouble(p[LON]);
    }

    public static String formatAddress(String[] p) {
        return p[PROVINCE] + p[CITY] + p[DISTRICT] + p[ADDRESS];
    }

    /** 城市为空表示全国；"深圳" 与 "深圳市" 视为同一城市 */
    public static boolean inCity(String[] p, String city) {
        return city == null || city.isEmpty() || p[CITY].startsWith(city) || city.startsWith(p[CITY]);
    }

    /** 关键字出现在名称、类型或地址中 */
    public static boolean matches(String[] p, String keyword) {
        String k = keyword.toLowerCase();
        return p[NAME].toLowerCase().contains(k) || p[TYPE].contains(k) || p[ADDRESS].toLowerCase().contains(k);
    }

    /**
     * Unlike the online POI search this stands in for, only the fourteen rows of LIST can match,
     * so any other keyword gives an empty list; keyword must not be null.
     */
    public static List<String[]> search(String keyword, String city) {
        List<String[]> list = new ArrayList<>();
        for (String[] p : LIST) {
            if (inCity(p, city) && matches(p, keyword)) list.add(p);
        }
        return list;
    }

    /** 两点间球面距离（米） */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    /** 离该点最近、且在 meters 米之内的地点；没有则为 null */
    public static String[] nearest(double lat, double lon, double meters) {
        String[] best = null;
        double bestDistance = meters;
        for (String[] p : LIST) {
            double d = distance(lat, lon, lat(p), lon(p));
            if (d <= bestDistance) {
                best = p;
                bestDistance = d;
            }
        }
        return best;
    }

    /** 地址文字与地点全称（或名称）最长公共子串最长的地点，至少 2 个字；没有则为 null */
    public static String[] bestAddressMatch(String text, String city) {
        String[] best = null;
        int bestLength = 1;
        for (String[] p : LIST) {
            if (!inCity(p, city)) continue;
            int length = Math.max(commonLength(text, formatAddress(p)), commonLength(text, p[NAME]));
            if (length > bestLength) {
                best = p;
                bestLength = length;
            }
        }
        return best;
    }

    static int commonLength(String a, String b) {
        int best = 0;
        int[] previous = new int[b.length() + 1];
        for (int i = 1; i <= a.length(); i++) {
            int[] current = new int[b.length() + 1];
            for (int j = 1; j <= b.length(); j++) {
                if (a.charAt(i - 1) == b.charAt(j - 1)) {
                    current[j] = previous[j - 1] + 1;
                    best = Math.max(best, current[j]);
                }
            }
            previous = current;
        }
        return best;
    }
}
