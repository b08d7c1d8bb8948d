/*
 * Mutable holder for one located position: coordinates plus the address parts, from country down
 * to street number, each kept as a separate string and set one by one through setters.
 */
package cn.ralnoren.voicechat.core.manager.location;

/**
 * 定位信息
 */
public class LocationInfo implements Cloneable {
    /**
     * Degrees as set by the caller; no range is checked, and 0 is also the value before any setter
     * runs.
     */
    private double latitude;
    private double longitude;
    private String locationDescribe;
    private String country;
    private String countryCode;
    private String province;
    private String city;
    private String cityCode;
    private String district;
    private String street;
    private String streetNumber;
    private String address;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLocationDescribe(String locationDescribe) {
        this.locationDescribe = locationDescribe;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Returns a field-by-field copy made by Object.clone. Every field is a double or an immutable
     * String, so the copy shares no mutable state and can be changed without touching the
     * original. The class implements Cloneable, so CloneNotSupportedException cannot occur here;
     * it is rethrown as AssertionError only to satisfy the checked signature.
     */
    @Override
    public LocationInfo clone() {
        try {
            return (LocationInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
