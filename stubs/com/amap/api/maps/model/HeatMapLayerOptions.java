/*
 * Only data and size are ever read, by HeatMapLayer's cell lookup; the other options are stored
 * but nothing draws with them.
 */
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Stand-in for the map SDK's heat-map options: keeps each one.
 */
public class HeatMapLayerOptions {
    public final List<WeightedLatLng> data = new ArrayList<>();
    public float maxIntensity;
    public Gradient gradient;
    public float size = 200;
    public float gap;
    public float minZoom = 3;
    public float maxZoom = 20;
    public float opacity = 1;
    public int type;
    public float zIndex;

    public HeatMapLayerOptions weightedData(Collection<WeightedLatLng> points) {
        data.addAll(points);
        return this;
    }

    public HeatMapLayerOptions maxIntensity(float value) {
        maxIntensity = value;
        return this;
    }

    public HeatMapLayerOptions gradient(Gradient value) {
        gradient = value;
        return this;
    }

    public HeatMapLayerOptions size(float value) {
        size = value;
        return this;
    }

    public HeatMapLayerOptions gap(float value) {
        gap = value;
        return this;
    }

    public HeatMapLayerOptions minZoom(float value) {
        minZoom = value;
        return this;
    }

    public HeatMapLayerOptions maxZoom(float value) {
        maxZoom = value;
        return this;
    }

    public HeatMapLayerOptions opacity(float value) {
        opacity = value;
        return this;
    }

    public HeatMapLayerOptions type(int value) {
        type = value;
        return this;
    }

    public HeatMapLayerOptions zIndex(float value) {
        zIndex = value;
        return this;
    }
}
