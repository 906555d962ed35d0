package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/**
 * Stand-in for the map SDK's projection between screen pixels and map points: web-mercator
 * (256 px tiles at zoom 0) around the camera, whose target is drawn at the map's centre point.
 */
public class Projection {
    public final CameraPosition camera;
    public final int centerX;
    public final int centerY;

    public Projection(CameraPosition camera, int centerX, int centerY) {
        this.camera = camera;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    public double worldSize() {
        return 256 * Math.pow(2, camera.zoom);
    }

    public static double mercatorX(double longitude) {
        return (longitude + 180) / 360;
    }

    public static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    /**
     * Tilt is not used here: points sit on a flat web-mercator plane, unlike the SDK, whose
     * projection follows the tilted view as drawn.
     */
    public Point toScreenLocation(LatLng latLng) {
        double size = worldSize();
        double x = (mercatorX(latLng.longitude) - mercatorX(camera.target.longitude)) * size + centerX;
        double y = (mercatorY(latLng.latitude) - mercatorY(camera.target.latitude)) * size + centerY;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        double size = worldSize();
        double x = mercatorX(camera.target.longitude) + (point.x - centerX) / size;
        double y = mercatorY(camera.target.latitude) + (point.y - centerY) / size;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new LatLng(latitude, x * 360 - 180);
    }
}
