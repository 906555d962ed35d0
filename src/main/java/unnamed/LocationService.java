/*
 * Declares the contract of a location component. It covers a lifecycle of init, start, pause, stop
 * and release, and current and last fixes that take a refresh flag. It also declares reverse
 * geocoding and POI search returning AMap search types, and three listener groups (raw, location
 * and navigation), each taking a LocationCallback. The rest covers trace session, recorder and
 * trace points, plus settings for mock, location mode and the JS callback.
 */
package unnamed;

import android.location.Location;

import androidx.annotation.Nullable;

import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.sctx.trace.SCTXTraceLocation;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;

import java.util.List;

public interface LocationService {
    void init();

    void startLocation();

    void pauseLocation();

    void stopLocation();

    void release();

    Location getCurrentLocation(boolean refresh);

    /**
     * May return null, so callers check before reading the address.
     */
    @Nullable
    RegeocodeAddress getLastAddress(boolean refresh);

    @Nullable
    RegeocodeAddress reverseGeocode(boolean refresh, LatLonPoint point);

    /**
     * Unlike the two lookups above, this coordinate form is not marked Nullable.
     */
    RegeocodeAddress regeocode(double latitude, double longitude);

    PoiResult searchPoi(String keyword, String city, int page);

    LocationOptions getNaviInfo();

    void addRawListener(LocationCallback callback);

    void unregisterListener(LocationCallback callback);

    void addLocationListener(LocationCallback callback);

    void removeLocationListener(LocationCallback callback);

    void addNaviListener(LocationCallback callback);

    void removeNaviListener(LocationCallback callback);

    Location getLastLocation(boolean refresh);

    String getCityCode();

    String getAdCode();

    String getCityName();

    void clearCache();

    LocationHolder getSearchConfig(int type);

    boolean isSupported(String name);

    String getLocationTag();

    void stopNavi();

    void setLocationMode(AMapLocationClientOption.AMapLocationMode mode);

    LocationState getTraceSession();

    void setTraceListener(LocationOptions options);

    List<SCTXTraceLocation> getTraceLocations();

    LocationState getTraceRecorder();

    void setMockEnabled(boolean enabled);

    void setJsCallback(JsFunctionCallback callback);

    JsFunctionCallback getJsCallback();

    String getProvider();
}
