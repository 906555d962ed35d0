package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

/**
 * Stand-in for the map SDK's utilities: the distance between two points in metres, a great circle
 * on the WGS84 sphere (radius 6378137 m).
 */
public class AMapUtils {
    public static final double WGS84_RADIUS_M = 6378137;

    public static float calculateLineDistance(LatLng a, LatLng b) {
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (float) (2 * WGS84_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h))));
    }
}
