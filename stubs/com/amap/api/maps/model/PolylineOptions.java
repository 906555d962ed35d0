package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the map SDK's polyline options.
 */
public class PolylineOptions {
    /**
     * Only the round cap exists in this stub; the SDK's enum has more cap types.
     */
    public enum LineCapType {
        LineCapRound
    }

    public final List<LatLng> points = new ArrayList<>();
    public float width = 10f;
    public int color = 0xFF000000;
    public float zIndex;
    public LineCapType lineCapType;
    public BitmapDescriptor customTexture;

    public PolylineOptions addAll(Iterable<LatLng> latLngs) {
        for (LatLng latLng : latLngs) {
            points.add(latLng);
        }
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public PolylineOptions lineCapType(LineCapType type) {
        this.lineCapType = type;
        return this;
    }

    public PolylineOptions setCustomTexture(BitmapDescriptor texture) {
        this.customTexture = texture;
        return this;
    }
}
