/*
 * Keeps the inputs of one route preview together with the map objects it drew, so they can be
 * restyled or removed as a unit. The expected order is build, then show, then applyStyle and
 * display. show draws from routePoints, so without build only the extra lines and markers appear.
 * Every marker it adds goes into markers, which display, remove and the anchor methods rely on.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;

import java.util.ArrayList;
import java.util.List;

/**
 * A route preview on the map (NewMapActivity.requestDriveRoute): the driving path found for it
 * (none for a plain preview), start and end markers with their icons, the marked points and the
 * extra lines. build takes the path's points; show puts everything on the map; applyStyle colours
 * the lines; display fits the camera to the layer; setAnchor and setMarkerStyle place the start
 * and end icons; remove takes the layer off the map.
 */
public class MapLayer {
    public static final int ROUTE_COLOR = Color.parseColor("#1677FF");
    public static final float ROUTE_WIDTH = 12f;

    public final AMap map;
    public final DrivePath drivePath;
    public final LatLng start;
    public final LatLng end;
    public final Bitmap startIcon;
    public final Bitmap endIcon;
    public final List<RoutePoint> points;
    public final List<RouteSegment> lines;
    /**
     * Filled by build from the driving path; empty when there is no path.
     */
    public final List<LatLng> routePoints = new ArrayList<>();
    public Polyline routeLine;
    public final List<Polyline> segmentLines = new ArrayList<>();
    /**
     * All markers this layer added, start and end included, in the order show created them.
     */
    public final List<Marker> markers = new ArrayList<>();
    public Marker startMarker;
    public Marker endMarker;

    public MapLayer(AMap map, DrivePath drivePath, LatLng start, LatLng end, Bitmap startIcon, Bitmap endIcon, List<RoutePoint> points, List<RouteSegment> lines) {
        this.map = map;
        this.drivePath = drivePath;
        this.start = start;
        this.end = end;
        this.startIcon = startIcon;
        this.endIcon = endIcon;
        this.points = points;
        this.lines = lines;
    }

    public void build() {
        routePoints.clear();
        if (drivePath != null && drivePath.getPolyline() != null) {
            for (LatLonPoint point : drivePath.getPolyline()) {
                routePoints.add(new LatLng(point.getLatitude(), point.getLongitude()));
            }
        }
    }

    public void show() {
        // Clearing first keeps a second show from drawing everything twice.
        remove();
        // A polyline needs at least two points, so a path of one point draws no line.
        if (routePoints.size() > 1) {
            routeLine = map.addPolyline(new PolylineOptions().addAll(routePoints).width(ROUTE_WIDTH));
        }
        if (lines != null) {
            for (RouteSegment segment : lines) {
                if (segment != null && segment.points != null && segment.points.size() > 1) {
                    segmentLines.add(map.addPolyline(new PolylineOptions().addAll(segment.points).width(ROUTE_WIDTH)));
                }
            }
        }
        // A null start or end position leaves that marker null, and setAnchor and setMarkerStyle
        // then skip it.
        startMarker = addMarker(start, startIcon);
        endMarker = addMarker(end, endIcon);
        if (points != null) {
            for (RoutePoint point : points) {
                if (point != null) {
                    addMarker(point.position, point.icon);
                }
            }
        }
    }

    public final Marker addMarker(LatLng position, Bitmap icon) {
        if (position == null) {
            return null;
        }
        MarkerOptions options = new MarkerOptions().position(position);
        if (icon != null) {
            options.icon(BitmapDescriptorFactory.fromBitmap(icon));
        }
        Marker marker = map.addMarker(options);
        markers.add(marker);
        return marker;
    }

    public void applyStyle() {
        if (routeLine != null) {
            routeLine.setColor(ROUTE_COLOR);
        }
        // Pairs lines with segmentLines using the same filter as show. For lines [A, null, B],
        // only A and B were drawn, so i=0 colours segmentLines[0] with A's colour, i=1 is skipped,
        // and i=2 colours segmentLines[1] with B's.
        for (int i = 0, j = 0; j < segmentLines.size() && lines != null && i < lines.size(); i++) {
            RouteSegment segment = lines.get(i);
            if (segment != null && segment.points != null && segment.points.size() > 1) {
                segmentLines.get(j++).setColor(segment.color);
            }
        }
    }

    public void display() {
        // The bounds cover the path points and every marker; with neither, the camera does not
        // move. The move uses no padding and a zero duration.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        boolean any = false;
        for (LatLng point : routePoints) {
            builder.include(point);
            any = true;
        }
        for (Marker marker : markers) {
            builder.include(marker.getPosition());
            any = true;
        }
        if (any) {
            map.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(builder.build(), 0, 0, 0, 0), 0L, null);
        }
    }

    /**
     * The start and end icons are anchored at (offsetX, offsetY) of a width x height icon.
     */
    public void setAnchor(int width, int height, int offsetX, int offsetY) {
        if (width <= 0 || height <= 0) {
            return;
        }
        for (Marker marker : new Marker[]{startMarker, endMarker}) {
            if (marker != null) {
                // The anchor is the offset as a fraction of the icon: offset (24, 64) on a 48 x 64
                // icon gives (0.5, 1.0), the bottom centre.
                marker.setAnchor((float) offsetX / width, (float) offsetY / height);
            }
        }
    }

    /**
     * As setAnchor, and the start and end icons are scaled to width x height.
     */
    public void setMarkerStyle(int width, int height, int offsetX, int offsetY) {
        // With a non-positive size nothing is scaled, and setAnchor also returns at once, so the
        // call changes nothing.
        if (width > 0 && height > 0) {
            scaleIcon(startMarker, startIcon, width, height);
            scaleIcon(endMarker, endIcon, width, height);
        }
        setAnchor(width, height, offsetX, offsetY);
    }

    public static void scaleIcon(Marker marker, Bitmap icon, int width, int height) {
        if (marker != null && icon != null) {
            // Scales from the stored original icon on every call, so repeated calls don't compound
            // the scaling.
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(icon, width, height, true)));
        }
    }

    public void remove() {
        if (routeLine != null) {
            routeLine.remove();
            routeLine = null;
        }
        for (Polyline line : segmentLines) {
            line.remove();
        }
        segmentLines.clear();
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
        // Cleared so the anchor and style methods have no marker to touch after removal.
        startMarker = null;
        endMarker = null;
    }
}
