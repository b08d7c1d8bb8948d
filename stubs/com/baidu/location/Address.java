/* Stand-in for the Baidu location SDK (com.baidu.location), which cannot be had here: the address of a location. */
package com.baidu.location;

public class Address {
    public final String country;
    public final String countryCode;
    public final String province;
    public final String city;
    public final String cityCode;
    public final String district;
    public final String street;
    public final String streetNumber;
    public final String address;

    /** place: the geocoder table's {province, city, city code, district}, or null for an unknown place. */
    Address(String[] place) {
        country = place == null ? null : "中国";
        countryCode = place == null ? null : "0";
        province = place == null ? null : place[0];
        city = place == null ? null : place[1];
        cityCode = place == null ? null : place[2];
        district = place == null ? null : place[3];
        street = null;
        streetNumber = null;
        address = place == null ? null : country + province + city + district;
    }
}
