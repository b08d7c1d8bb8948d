/*
 * Stand-in for the Baidu map SDK's geocoder (com.baidu.mapapi), which cannot be had here: reverse geocoding
 * from a small table of cities, the nearest one within a degree; the answer comes on the main thread.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {
    private static final double MAX_DEGREES = 1;
    /** latitude, longitude, province, city, city code, district */
    private static final String[][] PLACES = {
            {"39.9042", "116.4074", "北京市", "北京市", "131", "东城区"},
            {"31.2304", "121.4737", "上海市", "上海市", "289", "黄浦区"},
            {"23.1291", "113.2644", "广东省", "广州市", "257", "越秀区"},
    };

    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    /** The table's row {province, city, city code, district} nearest to a point, or null when none is within a degree. */
    public static String[] findPlace(double latitude, double longitude) {
        String[] nearest = null;
        double nearestDegrees = MAX_DEGREES;
        for (String[] place : PLACES) {
            double degrees = Math.hypot(latitude - Double.parseDouble(place[0]), longitude - Double.parseDouble(place[1]));
            if (degrees <= nearestDegrees) {
                nearestDegrees = degrees;
                nearest = new String[]{place[2], place[3], place[4], place[5]};
            }
        }
        return nearest;
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }

    public void reverseGeoCode(ReverseGeoCodeOption option) {
        ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        String[] place = findPlace(option.location.latitude, option.location.longitude);
        if (place == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.error = SearchResult.ERRORNO.NO_ERROR;
            result.addressDetail = new ReverseGeoCodeResult.AddressComponent();
            result.addressDetail.city = place[1];
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onGetReverseGeoCodeResult(result));
    }
}
