package unnamed;

import com.amap.api.maps.model.LatLng;

import java.util.List;

/**
 * A line drawn with a previewed route (MapMarkerInfo.lines): its points and its colour.
 */
public class RouteSegment {
    public List<LatLng> points;
    public int color;

    public RouteSegment(List<LatLng> points, int color) {
        this.points = points;
        this.color = color;
    }
}
