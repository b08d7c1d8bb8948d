/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which cannot be had here. There is no GPS: the
 * location comes from the system property "baidu.location" ("latitude,longitude", default Beijing's centre;
 * a value that is not two numbers gives a failed fix, TypeServerError), and its address from the geocoder
 * stand-in's table. One fix per start(), given to the registered listeners on the main thread.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.geocode.GeoCoder;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static final String LOCATION_PROPERTY = "baidu.location";
    private static final String DEFAULT_LOCATION = "39.9042,116.4074";

    private final List<BDLocationListener> listeners = new ArrayList<>();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        BDLocation location = locate();
        new Handler(Looper.getMainLooper()).post(() -> {
            for (BDLocationListener listener : listeners) {
                listener.onReceiveLocation(location);
            }
        });
    }

    public void stop() {
        started = false;
    }

    private BDLocation locate() {
        String[] parts = System.getProperty(LOCATION_PROPERTY, DEFAULT_LOCATION).split(",");
        double latitude;
        double longitude;
        try {
            latitude = Double.parseDouble(parts[0]);
            longitude = Double.parseDouble(parts[1]);
        } catch (RuntimeException e) {
            return new BDLocation(BDLocation.TypeServerError, 0, 0, null, null);
        }
        String[] place = GeoCoder.findPlace(latitude, longitude);
        String describe = place == null ? null : "在" + place[1] + place[3] + "附近";
        return new BDLocation(BDLocation.TypeNetWorkLocation, latitude, longitude, describe, new Address(place));
    }
}
