package com.amap.api.maps.model;

/**
 * Stand-in for the map SDK's bounding box: the south-west and north-east corners of the points
 * given to its Builder.
 */
public class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public LatLng getCenter() {
        return new LatLng((southwest.latitude + northeast.latitude) / 2, (southwest.longitude + northeast.longitude) / 2);
    }

    public static class Builder {
        public double south = Double.NaN;
        public double west = Double.NaN;
        public double north = Double.NaN;
        public double east = Double.NaN;

        public Builder include(LatLng point) {
            if (point != null) {
                south = Double.isNaN(south) ? point.latitude : Math.min(south, point.latitude);
                north = Double.isNaN(north) ? point.latitude : Math.max(north, point.latitude);
                west = Double.isNaN(west) ? point.longitude : Math.min(west, point.longitude);
                east = Double.isNaN(east) ? point.longitude : Math.max(east, point.longitude);
            }
            return this;
        }

        public LatLngBounds build() {
            if (Double.isNaN(south)) {
                throw new IllegalStateException("no included points");
            }
            return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        }
    }
}
