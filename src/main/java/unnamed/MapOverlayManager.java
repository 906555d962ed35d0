/*
 * Keeps registries for map content on an AMap: point items, point groups that hold those items,
 * overlay layers, marker groups, cached image layers, one heat-map layer and one custom overlay
 * scene. Points, groups, overlays and marker groups all draw their ids from one shared counter, so
 * one id names at most one object across those four maps. Marker groups also record their
 * coordinates in pointBounds, which fitBounds combines with the padding margins to frame the
 * camera. A cameraMoving flag is shared between the camera methods and external callers. clearAll
 * resets every registry and both counters, so ids start again at 1.
 */
package unnamed;

import android.graphics.Color;
import android.location.Location;
import android.text.TextUtils;
import android.util.LruCache;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.Gradient;
import com.amap.api.maps.model.HeatMapItem;
import com.amap.api.maps.model.HeatMapLayer;
import com.amap.api.maps.model.HeatMapLayerOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.WeightedLatLng;
import com.amap.sctx.driver.overlay.CustomOverlayScene;
import com.amap.sctx.service.SCTXServiceManager;
import com.amap.sctx.service.interfaces.IAMapNaviService;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.util.DimensionUtils;
import com.valdevia.ajx3.modules.sdk.PointItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapOverlayManager {
    /**
     * Holds at most 100 entries, keyed by ids from layerIds. The same cache is handed to each
     * PointItem and OverlayLayer when it is created.
     */
    public LruCache<Integer, CachedLayer> layerCache = new LruCache<>(100);
    /**
     * This counter is separate from idGenerator, so cached-layer ids can equal point or overlay
     * ids.
     */
    public final AtomicInteger layerIds = new AtomicInteger(0);
    public HeatMapLayer heatMapLayer;
    /**
     * Holds a range per group id. The setters fill in whichever side is missing with an unbounded
     * default.
     */
    public Map<Integer, IntensityRange> intensityRanges = new HashMap<>();

    public final Map<Integer /*groupId*/, PointLayer> pointGroups = new ConcurrentHashMap<>();
    public final Map<Integer /*pointId*/, PointItem> points = new ConcurrentHashMap<>();
    public final Map<Integer /*layerId*/, OverlayLayer> overlays = new ConcurrentHashMap<>();
    public final Map<Integer /*groupId*/, MarkerGroup> markerGroups = new ConcurrentHashMap<>();
    /**
     * incrementAndGet means the first id issued is 1. addPoint, addPointGroup, addOverlay and
     * addMarkerGroup all share this counter.
     */
    public AtomicInteger idGenerator = new AtomicInteger(0);
    /**
     * Set to true by animateCameraTo and moveCameraAndWait. It is cleared through
     * setCameraMoving(false) or at the end of moveCameraAndWait.
     */
    public volatile boolean cameraMoving = false;

    public CustomOverlayScene overlayScene;

    /**
     * These are pixel values converted in setPadding, and fitBounds reads them as the insets
     * around the combined bounds.
     */
    public volatile int marginLeft = 0;
    public volatile int marginRight = 0;
    public volatile int marginTop = 0;
    public volatile int marginBottom = 0;

    /**
     * The key is a marker group id and the value is that group's coordinates, which fitBounds
     * merges.
     */
    public Map<Integer, LatLng[]> pointBounds = new ConcurrentHashMap<>();

    public int getGroupState(int groupId) {
        PointLayer layer = pointGroups.get(groupId);
        if (layer == null) {
            // -1 signals an unknown group. Otherwise the group reports its selected item.
            return -1;
        }
        return layer.findSelectedItemId();

    }

    public void declutterGroupsLocation(LatLng location) {
        for (PointLayer layer : pointGroups.values()) {
            layer.declutter(location);
        }
    }

    public void addPointToGroup(int groupId, int pointId) {
        PointLayer layer = pointGroups.get(groupId);
        // Unknown group or point ids are ignored silently.
        if (layer == null) {
            return;
        }
        PointItem item = points.get(pointId);
        if (item == null) {
            return;
        }
        layer.addItem(item);
    }

    /**
     * Clears each layer's content but leaves the map entries in place. clearAll removes the
     * entries afterwards.
     */
    public final void recycleAll() {
        for (PointLayer layer : pointGroups.values()) {
            layer.clear();
        }
        for (OverlayLayer overlayLayer : overlays.values()) {
            overlayLayer.clear();
        }
        for (MarkerGroup markerGroup : markerGroups.values()) {
            markerGroup.clear();
        }
    }

    public Object[] getPointBounds(int id) {
        PointItem layer = points.get(id);
        if (layer != null) {
            double[] coordinates = layer.getCoordinates();
            // Returns the item's first two coordinates boxed in an array, or null when no point
            // has this id.
            return new Object[]{coordinates[0], coordinates[1]};
        }
        return null;
    }

    /**
     * Searches in a fixed order and returns the first match: a group with this id, then a layer
     * inside any group, then an overlay, then a layer inside any overlay, and finally a marker
     * group. It returns null if none matches.
     */
    public Layer findOverlay(int id) {
        PointLayer layer = pointGroups.get(id);
        if (layer != null) {
            return layer;
        }
        for (PointLayer layer1 : pointGroups.values()) {
            Layer overlay = layer1.findLayer(id);
            if (overlay != null) {
                return overlay;
            }
        }
        OverlayLayer layer2 = overlays.get(id);
        if (layer2 != null) {
            return layer2;
        }
        for (OverlayLayer layer3 : overlays.values()) {
            Layer overlay = layer3.findLayer(id);
            if (overlay != null) {
                return overlay;
            }
        }

        return markerGroups.get(id);
    }

    public void removeLayerCache(int layerId) {
        CachedLayer cachedLayer = layerCache.get(layerId);
        if (cachedLayer != null) {
            // Only this path releases a cached layer before dropping it.
            cachedLayer.release();
            layerCache.remove(layerId);
        }
    }

    public int addPoint(AMap aMap, String data) {
        // The id is used up even when parsing fails. For example, if id 3 fails, the method
        // returns -1 and the next add gets 4.
        final int id = idGenerator.incrementAndGet();
        final PointItem item = new PointItem(aMap, id, layerCache);
        if (item.parseData(data)) {
            points.put(id, item);
            return id;
        }
        return -1;
    }

    public int addCachedLayer(IAjxContext context, String data, double scale, String cover, String imgData) {
        final int id = layerIds.incrementAndGet();
        // The second argument is true only when scale is exactly 1.0.
        final CachedLayer cachedLayer = new CachedLayer(data, scale == 1.0, id);
        if (cachedLayer.parseData(imgData)) {
            // When parsing fails nothing is cached, but the id is still returned, so later cache
            // lookups by it find nothing.
            layerCache.put(id, cachedLayer);
        }
        // A snapshot is taken from the JS node named by cover unless cover is empty or contains
        // "png". This runs whether or not parseData succeeded.
        if (!TextUtils.isEmpty(cover) && !cover.contains("png")) {
            cachedLayer.loadSnapshot(context, context.getJsContext().snapShotFromNodeID(cover));
        }
        return id;
    }

    public void setPointValue(int id, double val) {
        PointItem layer = points.get(id);
        if (layer != null) {
            layer.setValue(val);
        }
    }

    /**
     * recycleAll runs before the maps are emptied, so the layers are cleared while they are still
     * reachable. The heat map and the overlay scene are not touched here.
     */
    public synchronized void clearAll() {
        layerCache.evictAll();
        layerIds.set(0);
        intensityRanges.clear();
        recycleAll();
        pointGroups.clear();
        points.clear();
        overlays.clear();
        markerGroups.clear();
        idGenerator.set(0);
        pointBounds.clear();
    }

    public void setOverlayValue(final int id, final int val) {
        OverlayLayer layer = overlays.get(id);
        if (layer != null) {
            layer.setValue(val);
        }
    }

    /**
     * Returns JSON such as {"count":7}, with the intensity truncated to an int. The count is 0
     * without a heat map or an item at that point. The result is "" if the input lacks latitude or
     * longitude or is not valid JSON.
     */
    public String queryHeatmapCount(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            double lat = jsonObject.getDouble("latitude");
            double lon = jsonObject.getDouble("longitude");
            JSONObject resultObject = new JSONObject();
            int value = 0;
            if (heatMapLayer != null) {
                HeatMapItem item = heatMapLayer.getHeatMapItem(new LatLng(lat, lon));
                if (item != null) {
                    value = (int) item.getIntensity();
                }
            }
            resultObject.put("count", value);

            return resultObject.toString();
        } catch (JSONException e) {
            Logger2.logException(e);
        }
        return "";
    }

    public void setGroupFlag(int groupId, int flag) {
        PointLayer layer = pointGroups.get(groupId);
        if (layer == null) {
            return;
        }
        layer.setFlag(flag);
    }

    public void setGroupVisibility(int groupId, int itemId, int visible) {
        PointLayer layer = pointGroups.get(groupId);
        if (layer != null) {
            // Only 0 means visible, so visible=1 calls setItemVisible(itemId, false).
            layer.setItemVisible(itemId, visible == 0);
        }
    }

    public void setGroupStyle(int groupId, int itemId, String styles) {
        PointLayer layer = pointGroups.get(groupId);
        if (layer == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(styles);
            // Any missing style key is passed on as -1.
            layer.updateItemStyle(itemId, jsonObject.optInt("phih", -1), jsonObject.optInt("phnh", -1), jsonObject.optInt("phbh", -1));
        } catch (JSONException e) {
            Logger2.logException(e);
        }
    }

    public void setIntensityMin(int groupId, double minVal) {
        if (intensityRanges == null) {
            intensityRanges = new HashMap<>();
        }
        IntensityRange intensityRanage = intensityRanges.get(groupId);
        if (intensityRanage == null) {
            // A new range gets Double.MAX_VALUE as its maximum. For example, setIntensityMin(5,
            // 2.0) on an empty map gives [2.0, MAX_VALUE].
            intensityRanage = new IntensityRange(minVal, Double.MAX_VALUE);
            intensityRanges.put(groupId, intensityRanage);
        } else {
            intensityRanage.minimum = minVal;
        }
    }

    public void removeOverlay(int id) {
        OverlayLayer layer = overlays.get(id);
        if (layer != null) {
            layer.clear();
            overlays.remove(id);
        }
    }

    public void setCameraMoving(boolean moving) {
        this.cameraMoving = moving;
    }

    /**
     * Note the parameter order: longitude comes first, unlike moveCamera. No callback is passed,
     * so the flag stays true until setCameraMoving(false) is called.
     */
    public void animateCameraTo(AMap aMap, double lng, double lat) {
        cameraMoving = true;
        aMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(lat, lng)), null);
    }

    public void setGroupMode(int groupId, int mode) {
        PointLayer layer = pointGroups.get(groupId);
        if (layer == null) {
            return;
        }
        layer.setMode(mode);
    }

    public boolean isCameraMoving() {
        return cameraMoving;
    }

    public void destroyHeatMapLayer() {
        if (heatMapLayer != null) {
            heatMapLayer.destroy();
            heatMapLayer = null;
        }
    }

    public void moveToCurrentLocation(AMap aMap, float level) {
        LocationProvider provider = ServiceLocator.getService(LocationProvider.class);
        // Nothing happens without a last location. A level below 0 keeps the current zoom, as
        // moveCamera does.
        final Location location = provider.getLastLocation(false);
        if (location != null) {
            moveCamera(aMap, location.getLatitude(), location.getLongitude(), level);
        }
    }

    public double getPointValue(int id) {
        PointItem layer = points.get(id);
        if (layer != null) {
           return layer.getValue();
        }
        // -1.0 stands for a missing point, but a stored value of -1.0 looks the same.
        return -1.0;
    }

    public void fitBounds(AMap aMap) {
        // With no marker-group bounds the camera is left unchanged. Otherwise every recorded
        // LatLng is included and the camera animates to the union.
        if (!pointBounds.isEmpty()) {
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            for (LatLng[] latLngArr : pointBounds.values()) {
                for (LatLng latLng : latLngArr) {
                    boundsBuilder.include(latLng);
                }
            }
            aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(boundsBuilder.build(),
                    marginLeft, marginRight, marginTop, marginBottom));
        }

    }

    public void setPadding(AMap map, String data) {
        if (data != null) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                // A key missing from the JSON counts as 0 before conversion. If the JSON fails to
                // parse, the previous margins stay but fitBounds still runs.
                marginLeft = DimensionUtils.standardUnitToPixel(jsonObject.optInt("marginLeft"));
                marginTop = DimensionUtils.standardUnitToPixel(jsonObject.optInt("marginTop"));
                marginRight = DimensionUtils.standardUnitToPixel(jsonObject.optInt("marginRight"));
                marginBottom = DimensionUtils.standardUnitToPixel(jsonObject.optInt("marginBottom"));
            } catch (JSONException e) {
                Logger2.logException(e);
            }
        } else {
            // Null data resets all four margins to zero before the camera is refit.
            marginLeft = 0;
            marginTop = 0;
            marginRight = 0;
            marginBottom = 0;
        }

        fitBounds(map);
    }

    public void updatePointStyle(int pointId, double width, double height, int x, int y) {
        PointItem pointItem = points.get(pointId);
        if (pointItem == null) {
            return;
        }
        pointItem.updateStyle(width, height, x, y);
    }

    public void setGroupOption(int groupId, int pointId, String data) {
        PointLayer layer = pointGroups.get(groupId);
        if (layer != null) {
           layer.setItemData(pointId, data);
        }
    }

    public void removePoint(int pointId) {
        // stop at the first group that held the point
        for (PointLayer layer : pointGroups.values()) {
            if (layer.deleteItem(pointId)) {
                break;
            }
        }

        // The point is dropped from the registry even if no group held it.
        points.remove(pointId);
    }

    public void setPointPosition(int id, double x, double y) {
        PointItem layer = points.get(id);
        if (layer != null) {
            layer.setPosition(x, y);
        }
    }

    public int addPointGroup(AMap aMap, String data) {
        final int id = idGenerator.incrementAndGet();
        final PointLayer layer = new PointLayer(aMap, id);
        // The group is registered whatever parseCovered found in the data.
        layer.parseCovered(data);
        pointGroups.put(id, layer);
        return id;
    }

    public void setPointBounds(int id, double x, double y, double width, double height, int size) {
        PointItem layer = points.get(id);
        if (layer == null) {
            return;
        }
        layer.setBounds(x, y, width, height, size);
    }

    public void showOverlayScene(String data) {
        // Any existing scene is removed first, so at most one scene is added. If the factory
        // returns null, the old scene is already gone and the field stays null.
        removeOverlayScene();
        CustomOverlayScene scene = OverlaySceneFactory.createScene(data);
        if (scene == null) {
            return;
        }
        overlayScene = scene;
        SCTXServiceManager.getService(IAMapNaviService.class).addCustomOverlayScene(overlayScene);
    }

    public void removePointGroup(int groupId) {
        PointLayer layer = pointGroups.get(groupId);
        if (layer == null) {
            return;
        }
        pointGroups.remove(groupId);
        // The item ids are read before clear() so that their entries in points can still be
        // removed afterwards.
        List<Integer> ids = layer.getItemIds();
        layer.clear();
        for (int id : ids) {
            points.remove(id);
        }
    }

    public Map<Integer, IntensityRange> getIntensityRanges() {
        return intensityRanges;
    }

    public void removeOverlayScene() {
        if (overlayScene != null) {
            SCTXServiceManager.getService(IAMapNaviService.class).removeCustomOverlayScene(overlayScene);
            overlayScene = null;
        }
    }

    public void setIntensityMax(int groupId, double maxVal) {
        if (intensityRanges == null) {
            intensityRanges = new HashMap<>();
        }
        IntensityRange intensityRanage = intensityRanges.get(groupId);
        if (intensityRanage == null) {
            // A new range gets -Double.MAX_VALUE as its minimum, the lowest finite double,
            // mirroring setIntensityMin.
            intensityRanage = new IntensityRange(-Double.MAX_VALUE, maxVal);
            intensityRanges.put(groupId, intensityRanage);
        } else {
            intensityRanage.maximum = maxVal;
        }
    }

    public void setGroupFlags(int groupId, int[] pointIds) {
        PointLayer layer = pointGroups.get(groupId);
        if (layer == null) {
            return;
        }
        for (int pointId : pointIds) {
            // Each entry of pointIds is passed to setFlag, exactly as setGroupFlag passes its flag
            // argument.
            layer.setFlag(pointId);
        }
    }

    public void addPointsToGroup(int groupId, int[] ids) {
        PointLayer layer = pointGroups.get(groupId);
        if (layer == null) {
            return;
        }

        // Ids with no registered point are skipped.
        for (int i : ids) {
            PointItem pointItem = points.get(i);
            if (pointItem != null) {
                layer.addItem(pointItem);
            }
        }
    }

    public void moveCameraAndWait(AMap map, double lat, double lng) {
        double aLat = map.getCameraPosition().target.latitude;
        double aLng = map.getCameraPosition().target.longitude;

        // Returns at once when the camera target is within 1e-6 degrees of the target on both
        // axes, so no move is made and the flag is not changed.
        if (Math.abs(aLat - lat) < 1e-6 && Math.abs(aLng - lng) < 1e-6) {
            return;
        }
        cameraMoving = true;
        map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(lat, lng)));
        // wait up to 20 short steps for the moving flag to be cleared elsewhere
        int counter = 0;
        // Blocks the calling thread for at most about 20 × 5 ms = 100 ms. After an interrupt the
        // flag is restored, so the remaining sleeps throw at once and the loop ends without
        // further waiting.
        while (counter++ < 20) {
            try {
                Thread.sleep(5);
                if (!cameraMoving) {
                    break;
                }
            } catch (InterruptedException e) {
                Logger2.logException(e);
                Thread.currentThread().interrupt();
            }
        }
        // The flag is cleared whether the wait ended early or timed out.
        cameraMoving = false;
    }

    public int addOverlay(AMap map, String data) {
        final int id = idGenerator.incrementAndGet();
        final OverlayLayer layer = new OverlayLayer(map, id, layerCache);
        // Only a layer that parsed successfully is shown and stored, but its id is returned either
        // way.
        if (layer.parseData(data)) {
            layer.show();
            overlays.put(id, layer);
        }
        return id;
    }

    public void clearMarkers() {
        if (!markerGroups.isEmpty()) {
            // Removing entries while iterating a ConcurrentHashMap key set is allowed, because its
            // iterator is weakly consistent.
            for (int key : markerGroups.keySet()) {
                MarkerGroup layer = markerGroups.get(key);
                if (layer != null) {
                    layer.clear();
                    markerGroups.remove(key);
                }
            }
        }

        // All bounds are dropped, but the camera is not refit here.
        pointBounds.clear();
    }

    public int addMarkerGroup(AMap aMap, final String data) {
        final int id = idGenerator.incrementAndGet();
        final MarkerGroup group = new MarkerGroup(aMap, id);
        group.parseData(data);
        group.show();
        markerGroups.put(id, group);
        // The group's bounds are recorded but the camera is not moved. A later fitBounds or
        // setPadding picks them up.
        pointBounds.put(id, group.getBounds());
        return id;
    }

    public void removeMarkerGroup(AMap aMap, int id) {
        MarkerGroup layer = markerGroups.get(id);
        if (layer != null) {
            layer.clear();
            markerGroups.remove(id);
        }
        // The camera is refit only when this group had recorded bounds.
        if (pointBounds.get(id) != null) {
            pointBounds.remove(id);
            fitBounds(aMap);
        }
    }

    public Object[] getOverlayCoordinates(int id) {
        OverlayLayer overlay = overlays.get(id);
        if (overlay != null) {
            double[] latLng = overlay.getCoordinates();
            return new Object[]{latLng[0], latLng[1]};
        }
        return null;
    }

    public void addHeatMap(AMap aMap, String data) {
        HeatMapLayerOptions heatMapLayerOptions = null;
        try {
            JSONObject jsonObject = new JSONObject(data);
            // "weight_data" and "colors" are required, and any JSONException leaves the options
            // null. Missing latitude, longitude or count fields inside an entry fall back to the
            // optDouble and optInt defaults.
            JSONArray weightDataArray = jsonObject.getJSONArray("weight_data");
            List<WeightedLatLng> weightDatas = new ArrayList<>();
            for (int i = 0; i < weightDataArray.length(); i++) {
                JSONObject weightObj = weightDataArray.getJSONObject(i);
                WeightedLatLng latLng = new WeightedLatLng(
                        new LatLng(weightObj.optDouble("latitude"), weightObj.optDouble("longitude")),
                        weightObj.optInt("count"));
                weightDatas.add(latLng);
            }

            int maxIntensity = jsonObject.optInt("max_intensity", -1);
            JSONArray colorsArray = jsonObject.getJSONArray("colors");
            int[] colors = new int[colorsArray.length()];
            for (int i = 0; i < colorsArray.length(); i++) {
                colors[i] = Color.parseColor(colorsArray.getString(i));
            }
            float[] startPoints = new float[colors.length];
            JSONArray pointsArray = jsonObject.optJSONArray("start_points");
            // Custom start points are used only when their count matches the number of colors.
            // Otherwise they are spaced evenly as i/n, so 4 colors give 0, 0.25, 0.5 and 0.75.
            if (pointsArray != null && pointsArray.length() == startPoints.length) {
                for (int i = 0; i < startPoints.length; i++) {
                    startPoints[i] = (float) pointsArray.getDouble(i);
                }
            } else {
                for (int i = 0; i < startPoints.length; i++) {
                    startPoints[i] = i * 1.0f / startPoints.length;
                }
            }

            int size = jsonObject.optInt("size", 200);
            int gap = jsonObject.optInt("gap", 0);
            int minZoom = jsonObject.optInt("min_zoom", -1);
            int maxZoom = jsonObject.optInt("max_zoom", -1);
            int type = jsonObject.optInt("type", 2);
            int zIndex = jsonObject.optInt("zIndex", 1);
            float opacity = (float) jsonObject.optDouble("opacity", 0.85);
            heatMapLayerOptions = new HeatMapLayerOptions();
            heatMapLayerOptions.weightedData(weightDatas);
            // A value of -1 here and for the zoom limits means the option is left at the layer
            // default.
            if (maxIntensity != -1) {
                heatMapLayerOptions.maxIntensity(maxIntensity);
            }
            heatMapLayerOptions.gradient(new Gradient(colors, startPoints));
            heatMapLayerOptions.size(size);
            heatMapLayerOptions.gap(gap);
            if (minZoom != -1) {
                heatMapLayerOptions.minZoom(minZoom);
            }
            if (maxZoom != -1) {
                heatMapLayerOptions.maxZoom(maxZoom);
            }
            heatMapLayerOptions.opacity(opacity);
            heatMapLayerOptions.type(type);
            heatMapLayerOptions.zIndex(zIndex);
        } catch (JSONException e) {
            Logger2.logException(e);
        }

        // Null options mean parsing failed. The raw data is reported to the event tracker and no
        // layer is added.
        if (heatMapLayerOptions == null) {
            Map<String, String> params = new HashMap<>();
            params.put("action", "fail");
            params.put("data", data);
            EventTracker.track("native", "addHeatmap", params);
            return;
        }
        // The previous layer is destroyed only if it is visible, and the field then points to the
        // new layer.
        if (heatMapLayer != null && heatMapLayer.isVisible()) {
            heatMapLayer.destroy();
        }
        heatMapLayer = aMap.addHeatMapLayer(heatMapLayerOptions);
    }

    public void moveCamera(AMap aMap, double lat, double lon, float level) {
        // A negative level keeps the current zoom, and any other level also sets the zoom.
        if (level < 0) {
            aMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(lat, lon)));
        } else {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), level));
        }
    }
}
