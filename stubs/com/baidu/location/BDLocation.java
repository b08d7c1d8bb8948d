/* Stand-in for the Baidu location SDK (com.baidu.location), which cannot be had here: one location fix. */
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final String locationDescribe;
    private final Address address;

    /**
     * This is the only constructor and it is package-private, with no setters. The SDK's class has
     * setters such as setLatitude.
     */
    BDLocation(int locType, double latitude, double longitude, String locationDescribe, Address address) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.locationDescribe = locationDescribe;
        this.address = address;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }

    public Address getAddress() {
        return address;
    }
}
