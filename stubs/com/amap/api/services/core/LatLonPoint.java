package com.amap.api.services.core;

/**
 * Stand-in for the search SDK's point: a latitude and a longitude in degrees.
 */
public class LatLonPoint {
    public final double latitude;
    public final double longitude;

    public LatLonPoint(double latitude, double longitude) {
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
