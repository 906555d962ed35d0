/*
 * Mutable record of one map marker: visibility and selection flags, normal and hover icons with
 * pixel size and offset, a latitude/longitude span, and attached route points and segments.
 */
package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amap.api.maps.model.LatLng;
import com.valdevia.activity.NewMapActivity;

import java.util.List;

public class MapMarkerInfo {
    public Bitmap hoverIcon;
    public NewMapActivity.RouteSearchCallback owner = null;
    public boolean visible = false;
    public boolean selected = false;
    public long timestamp;
    public Bitmap icon;
    public List<RoutePoint> points;
    public int width;
    public int height;
    public LatLng minLatLng;
    public LatLng maxLatLng;
    public int offsetX;
    public int offsetY;
    public List<RouteSegment> lines;
    public boolean clickable = false;
    public MapLayer layer = null;

    /**
     * Sets every field except owner, selected, clickable and layer, which keep their declared
     * defaults. The two lists are stored by reference, so later changes the caller makes to them
     * show through here.
     */
    public MapMarkerInfo(boolean visible, long timestamp, @NonNull LatLng minLatLng, @NonNull LatLng maxLatLng, @Nullable Bitmap icon, @Nullable Bitmap hoverIcon, int width, int height, int offsetX, int offsetY, List<RoutePoint> points, List<RouteSegment> lines) {
        this.visible = visible;
        this.timestamp = timestamp;
        this.icon = icon;
        this.hoverIcon = hoverIcon;
        this.minLatLng = minLatLng;
        this.maxLatLng = maxLatLng;
        this.width = width;
        this.height = height;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.points = points;
        this.lines = lines;
    }
}
