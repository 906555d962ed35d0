package com.amap.api.maps.model;

/**
 * Stand-in for the map SDK's marker options: position, icon, anchor, visibility and z-index.
 */
public class MarkerOptions {
    public LatLng position;
    public BitmapDescriptor icon;
    public float anchorU = 0.5f;
    public float anchorV = 1f;
    /**
     * This stub has no setter for visible, unlike the SDK's visible(boolean).
     */
    public boolean visible = true;
    public float zIndex;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    public MarkerOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }
}
