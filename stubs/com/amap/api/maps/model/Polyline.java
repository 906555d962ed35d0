package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the map SDK's polyline: keeps its points, width, colour, texture and z-index.
 */
public class Polyline extends BaseOverlay {
    public final List<LatLng> points;
    /**
     * Width, texture and z-index are fixed here; the SDK's polyline can change them.
     */
    public final float width;
    public int color;
    public final BitmapDescriptor texture;
    public final float zIndex;

    public Polyline(AMap map, PolylineOptions options) {
        super(map);
        this.points = new ArrayList<>(options.points);
        this.width = options.width;
        this.color = options.color;
        this.texture = options.customTexture;
        this.zIndex = options.zIndex;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
