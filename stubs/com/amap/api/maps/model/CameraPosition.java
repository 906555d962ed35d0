package com.amap.api.maps.model;

/**
 * Stand-in for the map SDK's camera state: the point in the centre, the zoom level and the tilt.
 */
public class CameraPosition {
    public final LatLng target;
    public final float zoom;
    public final float tilt;

    public CameraPosition(LatLng target, float zoom) {
        this(target, zoom, 0f);
    }

    public CameraPosition(LatLng target, float zoom, float tilt) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
    }
}
