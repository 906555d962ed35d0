package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

/**
 * Stand-in for the map SDK's circle: keeps its centre, radius (metres) and colours. The radius
 * may be changed from a timer thread, so it is volatile.
 */
public class Circle extends BaseOverlay {
    public volatile LatLng center;
    public volatile double radius;
    public final int fillColor;
    public final int strokeColor;
    public final float strokeWidth;

    public Circle(AMap map, CircleOptions options) {
        super(map);
        this.center = options.center;
        this.radius = options.radius;
        this.fillColor = options.fillColor;
        this.strokeColor = options.strokeColor;
        this.strokeWidth = options.strokeWidth;
    }

    public LatLng getCenter() {
        return center;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }
}
