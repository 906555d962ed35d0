package com.amap.api.maps.model;

import java.util.List;

/**
 * Stand-in for the map SDK's heat-map cell: its centre, summed intensity and the points in it.
 */
public class HeatMapItem {
    public final LatLng center;
    public final double intensity;
    public final List<WeightedLatLng> points;

    public HeatMapItem(LatLng center, double intensity, List<WeightedLatLng> points) {
        this.center = center;
        this.intensity = intensity;
        this.points = points;
    }

    public LatLng getCenter() {
        return center;
    }

    public double getIntensity() {
        return intensity;
    }
}
