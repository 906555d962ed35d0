/*
 * Each factory returns a CameraUpdate whose apply builds the new camera from the map's current
 * camera and view size, so nothing moves until the map applies it. zoomTo clamps to 3–20, while
 * newLatLngZoom takes its zoom as given. changeTilt and newLatLng keep the other current fields.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

/**
 * Stand-in for the map SDK's camera-change factory. newLatLngBoundsRect centres the bounds and
 * picks the largest zoom (web-mercator tiles of 256 px, latitude taken as linear) at which they
 * fit inside the view less the paddings.
 */
public class CameraUpdateFactory {
    public static final float MIN_ZOOM = 3f;
    public static final float MAX_ZOOM = 20f;

    public static CameraUpdate newLatLngBoundsRect(final LatLngBounds bounds, final int paddingLeft, final int paddingRight, final int paddingTop, final int paddingBottom) {
        return new CameraUpdate() {
            @Override
            public CameraPosition apply(CameraPosition current, int viewWidth, int viewHeight) {
                double width = Math.max(1, viewWidth - paddingLeft - paddingRight);
                double height = Math.max(1, viewHeight - paddingTop - paddingBottom);
                double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
                double latSpan = bounds.northeast.latitude - bounds.southwest.latitude;
                double zoom = MAX_ZOOM;
                if (lngSpan > 0) {
                    zoom = Math.min(zoom, log2(width * 360 / (256 * lngSpan)));
                }
                if (latSpan > 0) {
                    zoom = Math.min(zoom, log2(height * 180 / (256 * latSpan)));
                }
                return new CameraPosition(bounds.getCenter(), (float) Math.max(MIN_ZOOM, zoom), current.tilt);
            }
        };
    }

    public static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate() {
            @Override
            public CameraPosition apply(CameraPosition current, int viewWidth, int viewHeight) {
                return new CameraPosition(current.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)), current.tilt);
            }
        };
    }

    public static CameraUpdate changeTilt(final float tilt) {
        return new CameraUpdate() {
            @Override
            public CameraPosition apply(CameraPosition current, int viewWidth, int viewHeight) {
                return new CameraPosition(current.target, current.zoom, tilt);
            }
        };
    }

    public static CameraUpdate newLatLng(final LatLng target) {
        return new CameraUpdate() {
            @Override
            public CameraPosition apply(CameraPosition current, int viewWidth, int viewHeight) {
                return new CameraPosition(target, current.zoom, current.tilt);
            }
        };
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate() {
            @Override
            public CameraPosition apply(CameraPosition current, int viewWidth, int viewHeight) {
                return new CameraPosition(target, zoom, current.tilt);
            }
        };
    }
}
