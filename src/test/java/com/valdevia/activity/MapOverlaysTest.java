package com.valdevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.fenranex.driver.ManifestStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.Map;

import unnamed.ActivityRouter;
import unnamed.AppDispatcher;
import unnamed.LocationProvider;
import unnamed.MapBridge;
import unnamed.MarkConfig;
import unnamed.RouteMapUtils;
import unnamed.ServiceLocator;
import unnamed.StationMarker;

/**
 * The map's overlays and JS map module on the main screen's map, from the app's start; the station
 * markers and route helpers (no caller in the app) directly. The main screen is never destroyed.
 */
@RunWith(RobolectricTestRunner.class)
public class MapOverlaysTest {

    public static NewMapActivity startMainScreen() throws Exception {
        Intent intent = new Intent();
        ServiceLocator.get(AppDispatcher.class).onAgreePrivacy();
        android.app.Activity splash = ManifestStart.launch().get();
        ServiceLocator.get(ActivityRouter.class).openMainActivity(splash, intent);
        NewMapActivity activity = Robolectric.buildActivity(NewMapActivity.class,
                Shadows.shadowOf(splash).getNextStartedActivity()).setup().get();
        idle(0);
        return activity;
    }

    public static void idle(long ms) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public static Location fix(double lat, double lon) {
        Location location = new Location("gps");
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void locationOverlayFollowsFixesAndPulses() throws Exception {
        NewMapActivity activity = startMainScreen();
        AMap map = activity.getMapController().getAMap();
        LocationListener locations = (LocationListener) ServiceLocator.get(LocationProvider.class);
        locations.onLocationChanged(fix(30.0, 120.0));
        activity.setNaviMode(5);
        activity.resumeMapLayer();
        Marker marker = map.markers.get(map.markers.size() - 1);
        assertEquals("mylocation", marker.getTitle());
        assertEquals(2, map.circles.size());

        locations.onLocationChanged(fix(30.5, 120.5));
        assertEquals(new LatLng(30.5, 120.5), marker.getPosition());
        for (Circle circle : map.circles) {
            assertEquals(new LatLng(30.5, 120.5), circle.getCenter());
        }
        activity.onMapStateRefresh();
        idle(500);
        Thread.sleep(200);
        Circle inner = map.circles.get(0);
        Circle outer = map.circles.get(1);
        assertEquals(150, inner.getRadius(), 0);
        assertEquals(225, outer.getRadius(), 20);

        activity.pauseLayer();
        assertTrue(map.circles.isEmpty());
        assertNull(activity.mapLayer.timer);
    }

    @Test
    public void mapModuleMovesTheCameraConvertsScreenPointsAndFitsBounds() throws Exception {
        NewMapActivity activity = startMainScreen();
        AMap map = activity.getMapController().getAMap();
        View mapView = activity.getMapController().getView();
        mapView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        mapView.layout(0, 0, 1080, 1920);
        MapBridge bridge = new MapBridge();
        bridge.setZoom(map, 15);
        bridge.setTilt(map, 30);
        assertEquals(15, bridge.getZoom(map), 0);
        assertEquals(30, bridge.getTilt(map), 0);

        bridge.fitBounds(map, "{\"lat1\":30.0,\"lon1\":120.0,\"lat2\":30.2,\"lon2\":120.4,\"leftOffSet\":10,"
                + "\"topOffSet\":10,\"rightOffSet\":10,\"bottomOffSet\":10,\"isAnimation\":1,\"animationTime\":300}");
        Object[] center = bridge.getCenterLatLng(map);
        assertEquals(120.2, (double) center[0], 1e-9);
        assertEquals(30.1, (double) center[1], 1e-9);
        assertEquals(30, bridge.getTilt(map), 0);
        for (LatLng corner : new LatLng[]{new LatLng(30.0, 120.0), new LatLng(30.2, 120.4)}) {
            Point point = map.getProjection().toScreenLocation(corner);
            assertTrue(point.x >= 0 && point.x <= map.viewWidth && point.y >= 0 && point.y <= map.viewHeight);
            Object[] back = bridge.screenToLatLng(map, point.x, point.y);
            assertEquals(corner.longitude, (double) back[0], 1e-3);
            assertEquals(corner.latitude, (double) back[1], 1e-3);
        }
        Object[] centerPoint = bridge.getCenterScreenPoint(map);
        assertEquals(map.viewWidth / 2, centerPoint[0]);

        bridge.fitBounds(map, "{\"lat1\":31.0}");
        assertEquals(120.2, (double) bridge.getCenterLatLng(map)[0], 1e-9);
        bridge.setTraffic(map, 1);
        assertEquals(1, bridge.getTrafficState(map));
        bridge.setRotateEnabled(map, 1);
        assertFalse(map.getUiSettings().rotateGesturesEnabled);
    }

    public static final String MARKS = "{\"playAnime\":true,\"marks\":["
            + "{\"id\":\"a\",\"lat\":30.1,\"lon\":120.1,\"templateType\":\"1\",\"quickStr\":\"3\",\"weakeningType\":\"1\"},"
            + "{\"id\":\"b\",\"lat\":30.2,\"lon\":120.2,\"templateType\":\"9\",\"showUnsupportType\":\"1\"},"
            + "{\"id\":\"c\",\"lat\":0,\"lon\":120.2,\"templateType\":\"1\"},"
            + "{\"id\":\"d\",\"lat\":30.2,\"lon\":120.2,\"templateType\":\"9\"}]}";

    @Test
    public void stationMarkersParseDiffAndHighlight() {
        MarkConfig config = MarkConfig.parse(MARKS);
        Map<String, StationMarker> byId = StationMarker.indexById(config);
        assertEquals(2, byId.size());
        StationMarker quick = byId.get("a");
        assertTrue(quick.isVisible);
        assertEquals(StationMarker.computeGeometryHash(quick), quick.geometryHash);

        StationMarker highlighted = quick.copyWithHighlight(true);
        assertTrue(highlighted.isGeometryEqual(quick));
        assertEquals(quick.geometryHash, highlighted.geometryHash);
        assertFalse(highlighted.isContentEqual(quick));
        assertNotEquals(quick.signature, highlighted.signature);
        assertTrue(StationMarker.isDisplayable(byId.get("b").copyWithHighlight(true)));
        assertEquals(4, StationMarker.parseIdSet(MARKS).size());
    }

    @Test
    public void routeHelpersFormatDurationsAndDistances() {
        assertEquals("01:01:01", RouteMapUtils.formatDuration(3661));
        assertEquals("00:01:01", RouteMapUtils.formatDuration(61));
        assertEquals("00:00:59", RouteMapUtils.formatDuration(-59));
        assertEquals("999\u7c73", RouteMapUtils.formatDistance(999));
        assertEquals("1.2\u516c\u91cc", RouteMapUtils.formatDistance(1299));
        assertEquals("2\u516c\u91cc", RouteMapUtils.formatDistance(2000));
        assertEquals("1.5\u516c\u91cc", RouteMapUtils.formatDistanceDecimal(1500));
    }
}
