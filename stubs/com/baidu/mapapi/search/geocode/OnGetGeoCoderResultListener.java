/* Stand-in for the Baidu map SDK (com.baidu.mapapi), which cannot be had here: the geocoder's callbacks. */
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
