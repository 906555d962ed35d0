package unnamed;

import android.graphics.Bitmap;

import com.amap.api.maps.model.LatLng;

/**
 * A point marked along a previewed route (MapMarkerInfo.points): its position and its icon.
 */
public class RoutePoint {
    public LatLng position;
    public Bitmap icon;

    public RoutePoint(LatLng position, Bitmap icon) {
        this.position = position;
        this.icon = icon;
    }
}
