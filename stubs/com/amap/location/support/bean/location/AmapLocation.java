package com.amap.location.support.bean.location;

/**
 * Stand-in for the location support library's fix, which is not part of this build: a latitude and
 * a longitude.
 */
public class AmapLocation {
    public double latitude;
    public double longitude;

    public AmapLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
