/*
 * Holds one parsed marker group and its map markers. parseData turns the JSON into marker options
 * and titles. show creates the markers on first use and afterwards only makes them visible, and
 * hide hides them. clear removes them from the map but keeps the parsed data.
 */
package unnamed;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A group of plain markers of the JS overlay module (MapOverlayManager), whose points the camera
 * fits: {"markers":[{"lng","lat","title"}...]}.
 */
public class MarkerGroup implements Layer {
    public final AMap map;
    public final int id;
    /**
     * options and titles are parallel lists: entry i of each describes the same marker.
     */
    public final List<MarkerOptions> options = new ArrayList<>();
    public final List<String> titles = new ArrayList<>();
    public final List<Marker> markers = new ArrayList<>();

    public MarkerGroup(AMap map, int id) {
        this.map = map;
        this.id = id;
    }

    /**
     * Appends to the existing lists, so parsing twice doubles the group. If an item fails midway,
     * the items read before it stay and false is returned.
     */
    public boolean parseData(String data) {
        try {
            JSONArray array = new JSONObject(data).getJSONArray("markers");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                options.add(new MarkerOptions().position(new LatLng(item.getDouble("lat"), item.getDouble("lng"))));
                // A missing title becomes the empty string.
                titles.add(item.optString("title"));
            }
            return true;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return false;
        }
    }

    @Override
    public void show() {
        // Markers are created only while the list is empty, so after clear a later show rebuilds
        // them from the parsed options.
        if (markers.isEmpty()) {
            for (int i = 0; i < options.size(); i++) {
                Marker marker = map.addMarker(options.get(i));
                marker.setTitle(titles.get(i));
                markers.add(marker);
            }
        }
        for (Marker marker : markers) {
            marker.setVisible(true);
        }
    }

    @Override
    public void hide() {
        for (Marker marker : markers) {
            marker.setVisible(false);
        }
    }

    public void clear() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
    }

    /**
     * Built from the parsed options rather than the live markers, so it works before show and
     * after clear.
     */
    public LatLng[] getBounds() {
        LatLng[] bounds = new LatLng[options.size()];
        for (int i = 0; i < bounds.length; i++) {
            bounds[i] = options.get(i).position;
        }
        return bounds;
    }
}
