/*
 * Declares the navigation and route operations that a script layer drives through one
 * implementation. These cover route control (request, draw, start, pause, resume, stop, cancel)
 * and map view settings such as viewport, zoom, theme and layer opacity. They also cover
 * registering JsFunctionCallback handlers that receive results and events.
 */
package unnamed;

import com.amap.api.maps.model.LatLng;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.valdevia.global.Callback;

import java.util.List;

import org.json.JSONObject;

public interface NaviBridge {
    void clearRoute();
    void queryByIndex(int index, JsFunctionCallback jsFunctionCallback);
    void setRouteCallback(JsFunctionCallback jsFunctionCallback);
    void setLoadCallback(JsFunctionCallback jsFunctionCallback);
    void setNightMode(boolean enabled);
    void registerListener(JsFunctionCallback jsFunctionCallback);
    void setLayerOpacity(String layer, double opacity);
    void setProgressCallback(JsFunctionCallback jsFunctionCallback);
    void setDelay(long delay);
    void setLaneIndex(int index);
    void setRouteName(String name);
    void setErrorCallback(JsFunctionCallback jsFunctionCallback);
    void stopRoute();
    /**
     * Takes the route as an ordered LatLng list, together with a JSONObject of options, a boolean
     * flag and an extra string.
     */
    void drawRoute(List<LatLng> points, JSONObject options, boolean flag, String extra);
    void setZoomLevel(int level);
    void playVoice(String text);
    void refreshView();
    void cancelRoute();
    void queryAsync(String query, JsFunctionCallback jsFunctionCallback);
    void setAutoPlay(boolean autoPlay);
    void setCompleteCallback(JsFunctionCallback jsFunctionCallback);
    void setNaviCallback(JsFunctionCallback jsFunctionCallback);
    void setStyleIndex(int index);
    void onComplete();
    void resumeRoute();
    void switchParallelRoad(int type);
    void setViewport(int left, int top, int right, int bottom);
    void setDestination(String destination);
    void setRouteId(String routeId);
    void sendEvent(String name, String data);
    void setSource(String source);
    boolean isRunning();
    void pauseRoute();
    void setTheme(String theme);
    void startRoute();
    void showMessage(String message);
    void setPlateNumber(String plateNumber);
    void setMode(int mode);
    void setStatus(String status);
    /**
     * Takes both a JsFunctionCallback and a Callback for one request, plus an extra string. The
     * request params arrive as text rather than as a JSONObject.
     */
    void requestRoute(String params, JsFunctionCallback jsFunctionCallback, Callback callback, String extra);
    void moveCameraTo(LatLng latLng);
    void setVisible(boolean visible);
    void setTrafficMode(String mode);
    void setCity(String city);
    void reset();
    /**
     * Reads back a route id; setRouteId is the matching setter.
     */
    String getRouteId();
    void setSpeakCallback(JsFunctionCallback jsFunctionCallback);
    void setStatusCallback(JsFunctionCallback jsFunctionCallback);
}
