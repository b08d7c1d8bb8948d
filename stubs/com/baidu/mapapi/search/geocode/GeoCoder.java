/*
 * Stand-in for the Baidu map SDK's geocoder (com.baidu.mapapi), which cannot be had here: reverse geocoding
 * from a small table of cities, the nearest one within 100 km; the answer comes on the main thread.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {
    private static final double MAX_DISTANCE_KM = 100;
    /** latitude, longitude, province, city, city code, district */
    private static final String[][] PLACES = {
            {"39.9042", "116.4074", "北京市", "北京市", "131", "东城区"},
            {"31.2304", "121.4737", "上海市", "上海市", "289", "黄浦区"},
            {"23.1291", "113.2644", "广东省", "广州市", "257", "越秀区"},
            {"22.5431", "114.0579", "广东省", "深圳市", "340", "福田区"},
            {"30.2741", "120.1551", "浙江省", "杭州市", "179", "上城区"},
            {"30.5728", "104.0668", "四川省", "成都市", "75", "锦江区"},
            {"30.5928", "114.3055", "湖北省", "武汉市", "218", "江岸区"},
    };

    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    /** The table's row {province, city, city code, district} nearest to a point, or null when none is within 100 km. */
    public static String[] findPlace(double latitude, double longitude) {
        String[] nearest = null;
        double nearestKm = MAX_DISTANCE_KM;
        for (String[] place : PLACES) {
            double km = distanceKm(latitude, longitude, Double.parseDouble(place[0]), Double.parseDouble(place[1]));
            if (km <= nearestKm) {
                nearestKm = km;
                nearest = new String[]{place[2], place[3], place[4], place[5]};
            }
        }
        return nearest;
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        String[] place = findPlace(option.location.latitude, option.location.longitude);
        if (place == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.error = SearchResult.ERRORNO.NO_ERROR;
            result.addressDetail = new ReverseGeoCodeResult.AddressComponent();
            result.addressDetail.city = place[1];
        }
        OnGetGeoCoderResultListener target = listener;
        new Handler(Looper.getMainLooper()).post(() -> target.onGetReverseGeoCodeResult(result));
        return true;
    }
}
