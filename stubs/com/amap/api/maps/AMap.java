package com.amap.api.maps;

import com.amap.api.maps.model.BaseOverlay;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CustomMapStyleOptions;
import com.amap.api.maps.model.HeatMapLayer;
import com.amap.api.maps.model.HeatMapLayerOptions;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the map SDK's map object. It draws nothing; it keeps what is put on the map
 * (markers, circles, polylines), the camera, the map type, the traffic flag, the UI settings and
 * the listeners and the custom style, projects between the screen and the map (Projection), and tells the loaded listener when the map has loaded.
 */
public class AMap {
    public final List<Marker> markers = new CopyOnWriteArrayList<>();
    public final List<Circle> circles = new CopyOnWriteArrayList<>();
    public final List<Polyline> polylines = new CopyOnWriteArrayList<>();
    public final List<HeatMapLayer> heatMapLayers = new CopyOnWriteArrayList<>();
    public final UiSettings uiSettings = new UiSettings();
    public CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 10f);
    public int mapType = 1;
    public boolean trafficEnabled;
    public boolean loaded;
    public int viewWidth;
    public int viewHeight;
    /** The screen point the camera target is drawn at; -1 for the view's centre. */
    public int centerX = -1;
    public int centerY = -1;
    public CustomMapStyleOptions customMapStyle;
    public OnMapLoadedListener onMapLoadedListener;
    public OnMarkerClickListener onMarkerClickListener;

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(this, options);
        circles.add(circle);
        return circle;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        polylines.add(polyline);
        return polyline;
    }

    public HeatMapLayer addHeatMapLayer(HeatMapLayerOptions options) {
        HeatMapLayer layer = new HeatMapLayer(this, options);
        heatMapLayers.add(layer);
        return layer;
    }

    public void removeOverlay(BaseOverlay overlay) {
        markers.remove(overlay);
        circles.remove(overlay);
        polylines.remove(overlay);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public int getMapType() {
        return mapType;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.apply(cameraPosition, viewWidth, viewHeight);
    }

    /**
     * Nothing is animated: the camera is at its end at once and the callback finishes.
     */
    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 250L, null);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        animateCamera(update, 250L, callback);
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        onMapLoadedListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    /**
     * Called by MapView once the map is ready.
     */
    public void notifyLoaded() {
        loaded = true;
        if (onMapLoadedListener != null) {
            onMapLoadedListener.onMapLoaded();
        }
    }

    public void setPointToCenter(int x, int y) {
        centerX = x;
        centerY = y;
    }

    public Projection getProjection() {
        return new Projection(cameraPosition, centerX < 0 ? viewWidth / 2 : centerX, centerY < 0 ? viewHeight / 2 : centerY);
    }

    /**
     * Nothing animates here: the camera is always at its end.
     */
    public void stopAnimation() {
    }

    public void setCustomMapStyle(CustomMapStyleOptions options) {
        customMapStyle = options;
    }
}
