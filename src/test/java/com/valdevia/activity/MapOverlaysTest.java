/*
 * Exercises the map layers of the running app. startMainScreen walks the launch path (privacy
 * consent, manifest start, router) into a NewMapActivity, and call drives the JS map modules the
 * way the top page's script does, returning the module's result. Tests cover the location marker
 * and its two pulsing circles, the mapViewModule camera and style bridge, and the
 * mapOverlayModule's cached icon layers, point groups and heat maps. Station markers, route
 * formatting and intensity ranges are checked directly on their classes. idle advances the main
 * looper's clock, which is how the timed steps are reached.
 */
package com.valdevia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.util.Base64;
import android.location.LocationManager;
import android.os.Looper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.fenranex.driver.ManifestStart;

import com.valdevia.jsaction.JavaScriptMethods;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import unnamed.ActivityRouter;
import unnamed.AppDispatcher;
import unnamed.LocationProvider;
import unnamed.LocationServiceTest;
import unnamed.MapBridge;
import unnamed.ItemRepository;
import unnamed.JsActionContext;
import unnamed.MapFileUtils;
import unnamed.MapModuleAction;
import unnamed.MapOverlayManager;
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

    /**
     * Builds the main screen from the intent the router queued on the splash activity, so the
     * activity gets the same intent a real launch gives it.
     */
    public static NewMapActivity startMainScreen() throws Exception {
        Intent intent = new Intent();
        ServiceLocator.get(AppDispatcher.class).onAgreePrivacy();
        android.app.Activity splash = ManifestStart.launch().get();
        ServiceLocator.get(ActivityRouter.class).openMainActivity(splash, intent);
        // Robolectric does not start the queued activity by itself, so the intent is taken from
        // the splash's shadow and setup() runs create, start and resume.
        NewMapActivity activity = Robolectric.buildActivity(NewMapActivity.class,
                Shadows.shadowOf(splash).getNextStartedActivity()).setup().get();
        // Runs tasks already posted to the main looper during setup, without moving the clock.
        idle(0);
        return activity;
    }

    /**
     * Advances the main looper's clock by ms and runs the tasks due by then; 0 runs only what is
     * already due.
     */
    public static void idle(long ms) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The script of the main screen's top page: calls a JS map module's method through the app's
     * JS actions and gives the "result" of its last answer.
     */
    public static Object call(String module, String method, String params) throws Exception {
        // Every answer the script sends is kept; only the last one's result is returned, and null
        // if no answer came.
        List<String> answers = new java.util.ArrayList<>();
        JavaScriptMethods script = new JavaScriptMethods(new JsActionContext(com.valdevia.global.AMapAppGlobal.getNewMapActivity(),
                ItemRepository.getTop()), (callbackId, json) -> answers.add(json));
        // params is spliced in raw, so it must already be JSON array text such as "[15]"; jsCall
        // must report the action as handled.
        assertTrue(script.jsCall("{\"action\":\"" + module + "\",\"method\":\"" + method + "\",\"params\":"
                + params + ",\"callback\":\"c\"}"));
        return answers.isEmpty() ? null : new JSONObject(answers.get(answers.size() - 1)).get("result");
    }

    @Test
    public void locationOverlayFollowsFixesAndPulses() throws Exception {
        // Fine location is granted before the screen starts, so the fixes fed below can reach the
        // location layer.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        NewMapActivity activity = startMainScreen();
        AMap map = activity.getMapController().getAMap();
        LocationServiceTest.feed(LocationServiceTest.fix(LocationManager.GPS_PROVIDER, 30.0, 120.0));
        // Navi mode 5 followed by resumeMapLayer is the state in which the layer adds the
        // "mylocation" marker as the last marker, with two circles.
        activity.setNaviMode(5);
        activity.resumeMapLayer();
        Marker marker = map.markers.get(map.markers.size() - 1);
        assertEquals("mylocation", marker.getTitle());
        assertEquals(2, map.circles.size());

        // A new fix moves the marker and both circle centers to the same new point.
        LocationServiceTest.feed(LocationServiceTest.fix(LocationManager.GPS_PROVIDER, 30.5, 120.5));
        assertEquals(new LatLng(30.5, 120.5), marker.getPosition());
        for (Circle circle : map.circles) {
            assertEquals(new LatLng(30.5, 120.5), circle.getCenter());
        }
        // onMapStateRefresh starts the pulse. 500 ms of looper time plus a real 200 ms sleep let
        // the radius updates run. The inner circle is then exactly 150, and the outer is checked
        // only to within 20 of 225 because real time also passed.
        activity.onMapStateRefresh();
        idle(500);
        Thread.sleep(200);
        Circle inner = map.circles.get(0);
        Circle outer = map.circles.get(1);
        assertEquals(150, inner.getRadius(), 0);
        assertEquals(225, outer.getRadius(), 20);

        // Pausing the layer removes both circles and drops its timer.
        activity.pauseLayer();
        assertTrue(map.circles.isEmpty());
        assertNull(activity.mapLayer.timer);
        // The location provider is stopped at the end of the test, separately from pauseLayer.
        ServiceLocator.get(LocationProvider.class).stopLocation();
    }

    @Test
    public void mapModuleMovesTheCameraConvertsScreenPointsAndFitsBounds() throws Exception {
        NewMapActivity activity = startMainScreen();
        AMap map = activity.getMapController().getAMap();
        // The registry holds the bridge that the JS calls reach, so values set through call can be
        // read back on it directly.
        MapBridge bridge = (MapBridge) MapModuleAction.MODULES.get("mapViewModule");
        call("mapViewModule", "setZoom", "[15]");
        call("mapViewModule", "setTilt", "[30]");
        assertEquals(15, bridge.getZoom(map), 0);
        assertEquals(30, ((Number) call("mapViewModule", "getTilt", "[]")).doubleValue(), 0);

        // fitBounds takes one JSON string argument, hence JSONObject.quote inside the array. The
        // box spans lat 30.0 to 30.2 and lon 120.0 to 120.4, so the center becomes (120.2, 30.1),
        // returned longitude first.
        call("mapViewModule", "fitBounds", "[" + JSONObject.quote("{\"lat1\":30.0,\"lon1\":120.0,\"lat2\":30.2,"
                + "\"lon2\":120.4,\"leftOffSet\":10,\"topOffSet\":10,\"rightOffSet\":10,\"bottomOffSet\":10,"
                + "\"isAnimation\":1,\"animationTime\":300}") + "]");
        org.json.JSONArray center = (org.json.JSONArray) call("mapViewModule", "getCenterLatLng", "[]");
        assertEquals(120.2, center.getDouble(0), 1e-9);
        assertEquals(30.1, center.getDouble(1), 1e-9);
        // The fit keeps the 30 degree tilt set earlier.
        assertEquals(30, bridge.getTilt(map), 0);
        // Both corners must land inside the view after the padded fit, and their screen points
        // must convert back to the corner within 0.001 degree.
        for (LatLng corner : new LatLng[]{new LatLng(30.0, 120.0), new LatLng(30.2, 120.4)}) {
            Point point = map.getProjection().toScreenLocation(corner);
            assertTrue(point.x >= 0 && point.x <= map.viewWidth && point.y >= 0 && point.y <= map.viewHeight);
            Object[] back = bridge.screenToLatLng(map, point.x, point.y);
            assertEquals(corner.longitude, (double) back[0], 1e-3);
            assertEquals(corner.latitude, (double) back[1], 1e-3);
        }
        Object[] centerPoint = bridge.getCenterScreenPoint(map);
        // Only x is checked: half the view width, by integer division.
        assertEquals(map.viewWidth / 2, centerPoint[0]);

        // A bounds string with only lat1 leaves the camera where it was, so the center longitude
        // is still 120.2.
        bridge.fitBounds(map, "{\"lat1\":31.0}");
        assertEquals(120.2, (double) bridge.getCenterLatLng(map)[0], 1e-9);
        bridge.setTraffic(map, 1);
        assertEquals(1, bridge.getTrafficState(map));
        // Passing 1 to setRotateEnabled turns rotate gestures off.
        bridge.setRotateEnabled(map, 1);
        assertFalse(map.getUiSettings().rotateGesturesEnabled);

        // notifyMapOpened gives its callback the style file's folder. setCustomStyle answers 1
        // when the named style file exists (one byte is written so it does) and 0 for a name with
        // no file. Only the existing file sets the map's style path.
        java.io.File style = MapFileUtils.getStyleDataFile("night");
        java.util.List<Object> applied = new java.util.ArrayList<>();
        bridge.notifyMapOpened("night", args -> applied.add(args[0]));
        assertEquals(java.util.Collections.singletonList(style.getParent()), applied);
        applied.clear();
        java.nio.file.Files.write(style.toPath(), new byte[]{1});
        bridge.setCustomStyle(map, "night", args -> applied.add(args[0]));
        bridge.setCustomStyle(map, "missing", args -> applied.add(args[0]));
        assertEquals(java.util.Arrays.asList(1, 0), applied);
        assertEquals(style.getAbsolutePath(), map.customMapStyle.styleDataPath);
        // Resetting with a null callback still disables the custom style.
        bridge.resetCustomStyle(map, null);
        assertFalse(map.customMapStyle.enable);
    }

    /**
     * Four marks: a is a quick mark, b has template 9 with showUnsupportType, c has latitude 0,
     * and d has template 9 without that flag. indexById keeps only a and b, while parseIdSet reads
     * all four ids from the raw text.
     */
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

        // The highlighted copy keeps the geometry and geometry hash of the original, but its
        // content and signature differ.
        StationMarker highlighted = quick.copyWithHighlight(true);
        assertTrue(highlighted.isGeometryEqual(quick));
        assertEquals(quick.geometryHash, highlighted.geometryHash);
        assertFalse(highlighted.isContentEqual(quick));
        assertNotEquals(quick.signature, highlighted.signature);
        // b, kept by indexById, is still displayable once highlighted.
        assertTrue(StationMarker.isDisplayable(byId.get("b").copyWithHighlight(true)));
        assertEquals(4, StationMarker.parseIdSet(MARKS).size());
    }

    @Test
    public void routeHelpersFormatDurationsAndDistances() {
        // formatDuration splits seconds into two-digit hours, minutes and seconds, so 3661 gives 1
        // h, 1 min, 1 s. A negative input is formatted by its size: -59 gives 00:00:59.
        assertEquals("01:01:01", RouteMapUtils.formatDuration(3661));
        assertEquals("00:01:01", RouteMapUtils.formatDuration(61));
        assertEquals("00:00:59", RouteMapUtils.formatDuration(-59));
        // 999 stays whole meters with the short unit. 1299 and 2000 become kilometers with the
        // long unit and one decimal cut, not rounded (1.2), and a zero decimal is dropped (2).
        assertEquals("999\u7c73", RouteMapUtils.formatDistance(999));
        assertEquals("1.2\u516c\u91cc", RouteMapUtils.formatDistance(1299));
        assertEquals("2\u516c\u91cc", RouteMapUtils.formatDistance(2000));
        assertEquals("1.5\u516c\u91cc", RouteMapUtils.formatDistanceDecimal(1500));
    }

    /**
     * Returns an 8 by 8 single-color PNG as a base64 data URI, the image form passed to
     * addCachedLayer below.
     */
    public static String pngBase64(int color) {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return "data:image/png;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Point JSON at latitude 30.0 with the given longitude. The int goes into layerId and names
     * the cached image layer whose icon the point uses.
     */
    public static String point(double lng, int image) {
        return "{\"lng\":" + lng + ",\"lat\":30.0,\"layerId\":" + image + "}";
    }

    @Test
    public void overlayModuleAddsStylesSelectsAndRemovesPointGroupsAndAHeatMap() throws Exception {
        NewMapActivity activity = startMainScreen();
        AMap map = activity.getMapController().getAMap();
        // At zoom 16 over the test points, a 0.00001 degree gap keeps two points inside each
        // other's bounds and a 0.01 degree gap does not.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(30.0, 120.0), 16));
        MapOverlayManager overlays = (MapOverlayManager) MapModuleAction.MODULES.get("mapOverlayModule");
        // addCachedLayer returns the new layer's id, which is used as layerId below. One layer is
        // added through the JS module, the other directly with a null map.
        int normal = (int) call("mapOverlayModule", "addCachedLayer", "[\"{}\",1.0,\"\",\"" + pngBase64(Color.BLUE) + "\"]");
        int highlight = overlays.addCachedLayer(null, "{}", 1.0, "", pngBase64(Color.RED));
        int near = (int) call("mapOverlayModule", "addPoint", "[" + JSONObject.quote(point(120.0, normal)) + "]");
        int overlapped = overlays.addPoint(map, point(120.00001, normal));
        int far = overlays.addPoint(map, point(120.01, normal));
        // Point JSON with only lng is rejected with -1.
        assertEquals(-1, overlays.addPoint(map, "{\"lng\":1}"));
        for (int id : new int[]{near, overlapped, far}) {
            // Each point gets the same bounds around its anchor, and the group's overlap check
            // compares these bounds.
            overlays.setPointBounds(id, -10, -10, 20, 20, 0);
        }
        // The group is made with covered set to 1. In it, overlapped, which sits almost on near,
        // is hidden, while far stays visible.
        int group = (int) call("mapOverlayModule", "addPointGroup", "[\"{\\\"covered\\\":1}\"]");
        call("mapOverlayModule", "addPointsToGroup", "[" + group + ",[" + near + "," + overlapped + "," + far + "]]");
        assertTrue(overlays.points.get(near).isVisible());
        assertFalse(overlays.points.get(overlapped).isVisible());
        assertTrue(overlays.points.get(far).isVisible());

        // setGroupStyle gives near the highlight layer under phih, and setGroupFlag selects it.
        // getGroupState then returns near, and its marker shows the highlight layer's very bitmap.
        overlays.setGroupStyle(group, near, "{\"phih\":" + highlight + "}");
        overlays.setGroupFlag(group, near);
        assertEquals(near, overlays.getGroupState(group));
        assertSame(overlays.layerCache.get(highlight).getBitmap(), overlays.points.get(near).marker.icon.getBitmap());
        // Passing 1 to setGroupVisibility hides far.
        overlays.setGroupVisibility(group, far, 1);
        assertFalse(overlays.points.get(far).isVisible());

        // Removing the group clears its markers from the map and from points, and the group's
        // state then reads -1.
        overlays.removePointGroup(group);
        assertTrue(map.markers.isEmpty());
        assertTrue(overlays.points.isEmpty());
        assertEquals(-1, overlays.getGroupState(group));

        // The first two weights are 0.00001 degree apart, and the third is a full degree away.
        // Querying at the first point gives 5, the sum 3 + 2 of the close pair. An empty
        // weight_data call still leaves one layer.
        overlays.addHeatMap(map, "{\"weight_data\":[{\"latitude\":30.0,\"longitude\":120.0,\"count\":3},"
                + "{\"latitude\":30.00001,\"longitude\":120.00001,\"count\":2},{\"latitude\":31,\"longitude\":121,\"count\":5}],"
                + "\"colors\":[\"#00FF00\",\"#FF0000\"],\"size\":100}");
        assertEquals(1, map.heatMapLayers.size());
        assertEquals("{\"count\":5}", overlays.queryHeatmapCount("{\"latitude\":30.0,\"longitude\":120.0}"));
        overlays.addHeatMap(map, "{\"weight_data\":[]}");
        assertEquals(1, map.heatMapLayers.size());
        overlays.destroyHeatMapLayer();
        assertTrue(map.heatMapLayers.isEmpty());
    }

    @Test
    public void aPointAddedToAHiddenGroupShowsOnlyWithTheGroup() {
        // A bare AMap and manager, with no main screen, are enough for points and groups.
        AMap map = new AMap();
        MapOverlayManager overlays = new MapOverlayManager();
        int point = overlays.addPoint(map, point(120.0, 1));
        int group = overlays.addPointGroup(map, "{}");
        // A point added to a hidden group takes the group's hidden state and shows again when the
        // group is shown.
        overlays.findOverlay(group).hide();
        overlays.addPointToGroup(group, point);
        assertFalse(overlays.points.get(point).isVisible());
        overlays.findOverlay(group).show();
        assertTrue(overlays.points.get(point).isVisible());
    }

    @Test
    public void intensityRangeKeepsTheOtherBoundOpen() {
        MapOverlayManager overlays = new MapOverlayManager();
        // Setting one bound leaves the other open. Range 1 gets max 10, then min 2. Range 2 gets
        // only min -3, so its max stays Double.MAX_VALUE. Range 3 gets only max -1, and its open
        // minimum lies below it.
        overlays.setIntensityMax(1, 10);
        overlays.setIntensityMin(1, 2);
        overlays.setIntensityMin(2, -3);
        assertEquals(2, overlays.getIntensityRanges().get(1).minimum, 0);
        assertEquals(10, overlays.getIntensityRanges().get(1).maximum, 0);
        assertEquals(-3, overlays.getIntensityRanges().get(2).minimum, 0);
        assertEquals(Double.MAX_VALUE, overlays.getIntensityRanges().get(2).maximum, 0);
        overlays.setIntensityMax(3, -1);
        assertTrue(overlays.getIntensityRanges().get(3).minimum < -1);
    }
}
