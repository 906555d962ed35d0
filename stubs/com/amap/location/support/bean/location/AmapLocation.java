package com.amap.location.support.bean.location;

import android.location.Location;

/**
 * Stand-in for the location support library's fix, which is not part of this build: the provider,
 * position and speed of an android.location.Location.
 */
public class AmapLocation {
    public String provider;
    public double latitude;
    public double longitude;
    public float speed;

    public AmapLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public AmapLocation(Location location) {
        this(location.getLatitude(), location.getLongitude());
        this.provider = location.getProvider();
        this.speed = location.getSpeed();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getSpeed() {
        return speed;
    }

    public String getProvider() {
        return provider;
    }

    /**
     * Metres between the two fixes.
     */
    public float distanceTo(AmapLocation other) {
        float[] results = new float[1];
        Location.distanceBetween(latitude, longitude, other.latitude, other.longitude, results);
        return results[0];
    }

    /**
     * A fix on the globe, not at 0,0.
     */
    public static boolean isLocationCorrect(AmapLocation location) {
        return location != null && Math.abs(location.latitude) <= 90 && Math.abs(location.longitude) <= 180
                && (location.latitude != 0 || location.longitude != 0);
    }
}
