package com.amap.api.maps.model;

import android.graphics.Point;

import com.amap.api.maps.AMap;
import com.amap.api.maps.Projection;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the map SDK's heat-map layer: draws nothing; getHeatMapItem sums the points that
 * lie, at the map's current camera, within half a cell (the options' size, in pixels) of the
 * asked point.
 */
public class HeatMapLayer {
    public final AMap map;
    public final HeatMapLayerOptions options;
    public boolean visible = true;

    public HeatMapLayer(AMap map, HeatMapLayerOptions options) {
        this.map = map;
        this.options = options;
    }

    public HeatMapItem getHeatMapItem(LatLng latLng) {
        Projection projection = map.getProjection();
        Point center = projection.toScreenLocation(latLng);
        double reach = options.size / 2;
        List<WeightedLatLng> inside = new ArrayList<>();
        double sum = 0;
        for (WeightedLatLng point : options.data) {
            Point p = projection.toScreenLocation(point.latLng);
            if (Math.hypot(p.x - center.x, p.y - center.y) <= reach) {
                inside.add(point);
                sum += point.intensity;
            }
        }
        return inside.isEmpty() ? null : new HeatMapItem(latLng, sum, inside);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void destroy() {
        visible = false;
        map.heatMapLayers.remove(this);
    }
}
