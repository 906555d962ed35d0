/*
 * Translates script-side calls into camera, gesture, traffic and custom-style operations on a
 * caller-supplied AMap; the class keeps no state of its own. Some methods convert design units to
 * pixels with DimensionUtils before they reach the map, and others pass screen values or flags
 * through unchanged. Map coordinates are returned as two-element Object arrays in longitude,
 * latitude order. The two bounds-fitting methods parse a JSON string and log any JSONException
 * instead of throwing it, so bad input leaves the camera where it was. The style methods combine
 * MapFileUtils file lookups with an optional JsFunctionCallback and an event sent through
 * EventTracker2.
 */
package unnamed;

import android.graphics.Point;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CustomMapStyleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.autonavi.minimap.ajx3.util.DimensionUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Camera, gesture, traffic and style operations on an {@link AMap}.
 */
public class MapBridge {

    public void setCenterPoint(AMap aMap, int x, int y) {
        // Each design-unit coordinate is converted to a float pixel value and then truncated to
        // int, because setPointToCenter takes integer pixels.
        aMap.setPointToCenter((int) (float) DimensionUtils.standardUnitToPixel(x), (int) (float) DimensionUtils.standardUnitToPixel(y));
    }

    public Object[] screenToLatLng(AMap aMap, int x, int y) {
        // Unlike setCenterPoint, x and y are handed to the projection without unit conversion, so
        // the caller must supply screen pixels.
        LatLng latLng = aMap.getProjection().fromScreenLocation(new Point(x, y));
        // Longitude comes first in the returned array.
        return new Object[]{latLng.longitude, latLng.latitude};
    }

    public void setZoom(AMap aMap, int zoom) {
        // The int zoom is passed as a whole level, and the camera jumps to it without animation.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(zoom));
    }

    public Object[] getCenterLatLng(AMap aMap) {
        LatLng target = aMap.getCameraPosition().target;
        return new Object[]{target.longitude, target.latitude};
    }

    public Object[] getCenterScreenPoint(AMap aMap) {
        LatLng target = aMap.getCameraPosition().target;
        // The camera target is projected back to a screen pixel, which locates the map center on
        // screen.
        Point point = aMap.getProjection().toScreenLocation(target);
        return new Object[]{point.x, point.y};
    }

    public double getZoom(AMap aMap) {
        return aMap.getCameraPosition().zoom;
    }

    public double getTilt(AMap aMap) {
        return aMap.getCameraPosition().tilt;
    }

    public void setTilt(AMap aMap, double tilt) {
        // changeTilt takes a float, so the double is narrowed before the update is built.
        float tiltValue = (float) tilt;
        aMap.moveCamera(CameraUpdateFactory.changeTilt(tiltValue));
    }

    public void stopCameraAnimation(AMap aMap) {
        aMap.stopAnimation();
    }

    public void setScaleControlsEnabled(AMap aMap, boolean b) {
        aMap.getUiSettings().setScaleControlsEnabled(b);
    }

    // Rotate gestures are enabled when the state is 0.
    public void setRotateEnabled(AMap aMap, int state) {
        aMap.getUiSettings().setRotateGesturesEnabled(state == 0);
    }

    public void setTiltEnabled(AMap aMap, int state) {
        // Tilt gestures are enabled by state 1, not by 0 as rotate gestures are, and every other
        // value disables them.
        aMap.getUiSettings().setTiltGesturesEnabled(state == 1);
    }

    public void setTraffic(AMap aMap, int state) {
        // Any state other than 1 turns traffic off, and getTrafficState reports the same flag back
        // as 1 or 0.
        aMap.setTrafficEnabled(state == 1);
    }

    public int getTrafficState(AMap aMap) {
        return aMap.isTrafficEnabled() ? 1 : 0;
    }

    public void fitBounds(AMap aMap, String str) {
        // Every key read with getDouble or getLong is required; a missing or non-numeric key
        // throws JSONException, which is logged, and the camera is left unchanged.
        try {
            JSONObject json = new JSONObject(str);
            double lat1 = json.getDouble("lat1");
            double lon1 = json.getDouble("lon1");
            double lat2 = json.getDouble("lat2");
            double lon2 = json.getDouble("lon2");
            // Each offset is converted from design units with the precise converter and then
            // truncated to int pixels.
            int left = (int) DimensionUtils.standardUnitToPixelPrecise((float) json.getDouble("leftOffSet"));
            int top = (int)DimensionUtils.standardUnitToPixelPrecise((float)json.getDouble("topOffSet"));
            int right = (int)DimensionUtils.standardUnitToPixelPrecise((float)json.getDouble("rightOffSet"));
            int bottom = (int)DimensionUtils.standardUnitToPixelPrecise((float)json.getDouble("bottomOffSet"));
            LatLng first = new LatLng(lat1, lon1);
            LatLng second = new LatLng(lat2, lon2);
            // Animation happens only when isAnimation is exactly 1; for example 0 or 2 uses an
            // instant moveCamera.
            boolean animate = json.getDouble("isAnimation") == 1.0D;
            long animationTime = json.getLong("animationTime");
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(first);
            builder.include(second);
            // The argument order here is left, right, top, bottom, which differs from the order in
            // which the offsets were read.
            CameraUpdate update = CameraUpdateFactory.newLatLngBoundsRect(builder.build(), left, right, top, bottom);
            if (animate) {
                // animationTime is passed through as the duration with no scaling, and no
                // completion callback is attached.
                aMap.animateCamera(update, animationTime, null);
            } else {
                aMap.moveCamera(update);
            }
        } catch (JSONException e) {
            Logger2.logException(e);
        }

    }

    public void notifyMapOpened(String str, JsFunctionCallback jsFunctionCallback) {
        // Any failure while tracking the event is swallowed, so the open notification below still
        // runs.
        try {
            JSONObject event = new JSONObject();
            event.put("actionCode", "121203055");
            ServiceLocator.getService(EventTracker2.class).trackEvent("mapViewModule", event.toString());
        } catch (Exception e) {
        }
        MapFileUtils.notifyMapOpened(str, jsFunctionCallback);
    }

    public void setCustomStyle(AMap aMap, String str, JsFunctionCallback jsFunctionCallback) {
        File styleFile = MapFileUtils.getStyleDataFile(str);
        // The callback later receives this 1 or 0 flag, so the script can tell whether the style
        // was applied.
        int exists = styleFile.exists() ? 1 : 0;
        MapFileUtils.log("setCustomStyle", str + ";" + (exists != 0));
        if (exists != 0) {
            // The style is applied only when the data file exists; the extra file is optional and
            // is attached only if it is present as well.
            CustomMapStyleOptions builder = new CustomMapStyleOptions().setEnable(true).setStyleDataPath(styleFile.getAbsolutePath());
            File extraFile = MapFileUtils.getStyleExtraFile(str);
            if (extraFile.exists()) {
                builder.setStyleExtraPath(extraFile.getAbsolutePath());
            }
            aMap.setCustomMapStyle(builder);
        }
        // The callback is optional, and it runs before the tracking event is sent.
        if (jsFunctionCallback != null) {
            jsFunctionCallback.callback(exists);
        }
        try {
            JSONObject event = new JSONObject();
            event.put("actionCode", "121203057");
            ServiceLocator.getService(EventTracker2.class).trackEvent("mapViewModule", event.toString());
        } catch (Exception e) {
        }
    }

    public void resetCustomStyle(AMap aMap, JsFunctionCallback jsFunctionCallback) {
        MapFileUtils.log("resetCustomStyle", null);
        // Turning the custom style off returns the map to its default look, and the callback is
        // invoked with no arguments.
        aMap.setCustomMapStyle(new CustomMapStyleOptions().setEnable(false));
        if (jsFunctionCallback != null) {
            jsFunctionCallback.callback();
        }
    }

    public String getStylePath() {
        return MapFileUtils.getStylePath();
    }

    public void fitBoundsToLocations(AMap aMap, String str) {
        try {
            JSONObject json = new JSONObject(str);
            // All four margins default to 0 when absent and are converted from design units to int
            // pixels.
            int right = (int)DimensionUtils.standardUnitToPixelPrecise((float) json.optDouble("right", 0.0d));
            int left = (int)DimensionUtils.standardUnitToPixelPrecise((float) json.optDouble("left", 0.0d));
            int top = (int)DimensionUtils.standardUnitToPixelPrecise((float) json.optDouble("top", 0.0d));
            int bottom = (int)DimensionUtils.standardUnitToPixelPrecise((float) json.optDouble("bottom", 0.0d));
            // optInt returns 0 when animate is missing, which selects the 1 ms duration below; any
            // nonzero value uses 200 ms.
            int optInt = json.optInt("animate");
            JSONArray locations = json.getJSONArray("locations");
            // An empty locations array leaves the camera alone, while a missing array throws
            // JSONException and is logged.
            if (locations.length() > 0) {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (int i = 0; i < locations.length(); i++) {
                    JSONObject location = locations.getJSONObject(i);
                    builder.include(new LatLng(location.optDouble("lat"), location.optDouble("lon")));
                }
                // This always goes through animateCamera, so even the non-animated case is a 1 ms
                // animation rather than a moveCamera.
                aMap.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(builder.build(), left, right, top, bottom), optInt == 0 ? 1L : 200L, null);
            }
        } catch (JSONException e) {
            Logger2.logException(e);
        }
    }

    public void setTiltValue(AMap aMap, double tilt) {
        // This works the same way as setTilt, narrowing the double to float for changeTilt.
        float tiltValue = (float) tilt;
        aMap.moveCamera(CameraUpdateFactory.changeTilt(tiltValue));
    }

    public void stopAnimationIfRunning(AMap aMap) {
        // Stops any running camera animation, in the same way as stopCameraAnimation.
        aMap.stopAnimation();
    }
}
