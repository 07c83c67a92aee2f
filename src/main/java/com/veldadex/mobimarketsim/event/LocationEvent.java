package com.veldadex.mobimarketsim.event;

/**
 * Posted when the device's location is known, with the place it resolves to; the texts are empty
 * when unknown and the coordinates are decimal degrees as text.
 */
public class LocationEvent {

    private final String country;
    private final String province;
    private final String city;
    private final String district;
    private final String address;
    private final String latitude;
    private final String longitude;

    public LocationEvent(String country, String province, String city, String district, String address,
                         String latitude, String longitude) {
        this.country = country;
        this.province = province;
        this.city = city;
        this.district = district;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
