/*
 * Keeps one polyline's points and style, filled by parseData, and draws it on the AMap. show adds
 * the polyline when none is on the map, and hide removes it through clear.
 */
package unnamed;

import android.graphics.Color;
import android.util.LruCache;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A line overlay of the JS overlay module (MapOverlayManager): its data is
 * {"points":[{"lng","lat"}...], "color", "width", "zIndex"}, at least two points.
 */
public class OverlayLayer implements Layer {
    public final AMap map;
    public final int id;
    public final LruCache<Integer, CachedLayer> layerCache;
    public final List<LatLng> points = new ArrayList<>();
    public int color = Color.BLUE;
    public float width = 10f;
    public float zIndex;
    public int value;
    /**
     * Null until show adds a polyline, and null again after clear.
     */
    public Polyline polyline;

    public OverlayLayer(AMap map, int id, LruCache<Integer, CachedLayer> layerCache) {
        this.map = map;
        this.id = id;
        this.layerCache = layerCache;
    }

    /**
     * Points are read into a local list first, so one point or a bad entry returns false and
     * leaves the earlier points in place. A color string that Color.parseColor rejects throws only
     * after the points were replaced.
     */
    public boolean parseData(String data) {
        try {
            JSONObject json = new JSONObject(data);
            JSONArray array = json.getJSONArray("points");
            List<LatLng> parsed = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject point = array.getJSONObject(i);
                // LatLng takes the latitude first, whatever order the JSON keys come in.
                parsed.add(new LatLng(point.getDouble("lat"), point.getDouble("lng")));
            }
            if (parsed.size() < 2) {
                return false;
            }
            points.clear();
            points.addAll(parsed);
            // A missing key keeps the current value, so color, width and zIndex carry over between
            // calls.
            color = json.has("color") ? Color.parseColor(json.getString("color")) : color;
            width = (float) json.optDouble("width", width);
            zIndex = (float) json.optDouble("zIndex", zIndex);
            return true;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return false;
        }
    }

    @Override
    public void show() {
        // isRemoved also catches a polyline removed other than through clear, and a second show
        // while one is drawn adds nothing.
        if (polyline == null || polyline.isRemoved()) {
            // Data parsed while the line is shown only reaches the map after hide and then show.
            polyline = map.addPolyline(new PolylineOptions().addAll(points).color(color).width(width).zIndex(zIndex));
        }
    }

    @Override
    public void hide() {
        clear();
    }

    public void clear() {
        if (polyline != null) {
            polyline.remove();
            polyline = null;
        }
    }

    public void setValue(int value) {
        this.value = value;
    }

    public Layer findLayer(int layerId) {
        // A single line matches only its own id.
        return layerId == id ? this : null;
    }

    /** The first point, longitude first. */
    public double[] getCoordinates() {
        // Needs a successful parseData first: with no points, get(0) throws
        // IndexOutOfBoundsException.
        return new double[]{points.get(0).longitude, points.get(0).latitude};
    }
}
