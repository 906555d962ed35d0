/*
 * Router-registered singleton location service. startLocation hooks it in as the LocationListener
 * through LocationSensorManager and starts the scanner and the gathering tasks. Each fix then
 * passes through onLocationChanged, which drops mock fixes unless they are enabled, stores the
 * fix, forwards it to LocationSensorManager, records a trace point while tracing is on, and fans
 * it out to the raw, normal and navigation listener lists, the last in converted coordinates.
 * Reads of the last fix fall back to the system's newest last known location. Reverse geocoding
 * and place search use the Android Geocoder, and the former keeps a one-point cache.
 */
package unnamed;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.location.support.handler.AmapLooper;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.poisearch.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.sctx.trace.SCTXTraceLocation;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.valdevia.global.AMapAppGlobal;
import com.valdevia.router.interfaces.annotation.RouterService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The location component (ServiceRegistrar2): locates through the system's GPS and network
 * providers, keeps the newest fix and hands each new one to its listeners.
 */
@RouterService(interfaces = {LocationProvider.class, ComponentListener.class}, priority = 700, singleton = true)
public class LocationServiceImpl extends BaseRouterService implements LocationProvider, LocationListener {
    // The same one-second interval the provider manager requests; getNaviInfo reports it.
    public static final long INTERVAL_MS = LocationProviderManager.INTERVAL_MS;
    // Places per searchPoi page; page 3 starts at index 40.
    public static final int POI_PAGE_SIZE = 20;
    // How long searchPoi waits for the asynchronous geocoder before returning whatever it has.
    public static final long GEOCODE_TIMEOUT_SECONDS = 10L;
    // Copy-on-write lists let onLocationChanged iterate while listeners are added or removed on
    // other threads, without a ConcurrentModificationException.
    public final List<LocationCallback> listeners = new CopyOnWriteArrayList<>();
    public final List<LocationCallback> rawListeners = new CopyOnWriteArrayList<>();
    public final List<LocationCallback> naviListeners = new CopyOnWriteArrayList<>();
    // Trace points are gathered while traceOptions is non-null; only clearCache empties them.
    public final List<SCTXTraceLocation> traceLocations = new CopyOnWriteArrayList<>();
    // Volatile so that a fix written by the listener callback is seen by getters on other threads.
    public volatile Location lastLocation;
    // Guards against a second start; it is only read and written inside synchronized methods.
    public boolean started;
    public LocationScanner scanner;
    public Geocoder geocoder;
    public LocationTaskManager taskManager;
    // lastAddress and lastAddressPoint form a one-entry cache for reverseGeocode.
    public volatile RegeocodeAddress lastAddress;
    public LatLonPoint lastAddressPoint;
    public AMapLocationClientOption.AMapLocationMode locationMode;
    public volatile LocationOptions traceOptions;
    // When false, fixes whose isMock flag is set are dropped before any listener sees them.
    public volatile boolean mockEnabled;
    public JsFunctionCallback jsCallback;

    public static LocationManager locationManager() {
        return (LocationManager) AMapAppGlobal.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public void onAppCreate(AppEnvironment env) {
        super.onAppCreate(env);
        init();
    }

    /**
     * Location runs while the main screen shows (its screen receiver stops it on SCREEN_OFF and
     * starts it on SCREEN_ON), once locating is allowed; a resume after the grant starts it too.
     */
    @Override
    public void onMainViewResume() {
        super.onMainViewResume();
        if (DeviceFlags.isLocateAllowed()) {
            // startLocation returns at once when already started, so repeated resumes do no harm.
            startLocation();
        }
    }

    /**
     * The scanner, the geocoder and the gathering (its triggers from the config) of the app that
     * was created.
     */
    @Override
    public synchronized void init() {
        scanner = new LocationScanner(AMapAppGlobal.getApplication());
        geocoder = new Geocoder(AMapAppGlobal.getApplication());
        GatherConfigManager.init();
        AmapLooper looper = new AmapLooper(Looper.getMainLooper());
        // The gatherer and the task manager share one AmapLooper built on the main looper.
        taskManager = new LocationTaskManager(looper, new LocationGatherer(looper, null));
    }

    /**
     * Fixes come through LocationSensorManager's provider manager; the scanner keeps the GPS
     * provider's state and scans Wi-Fi and cells; the gathering triggers start watching.
     */
    @Override
    public synchronized void startLocation() {
        // A second call returns early, so the scanner and the tasks are not started twice.
        if (started) {
            return;
        }
        // init runs here if it has not run yet, judged by the scanner being null.
        if (scanner == null) {
            init();
        }
        LocationSensorManager.getInstance().start(AMapAppGlobal.getApplication(), this);
        scanner.startLocation();
        scanner.startWifiScan();
        taskManager.start();
        // started is set last, so if a step above throws, the next call tries again.
        started = true;
    }

    /**
     * Stops the fixes; the scanner and the gathering go on.
     */
    @Override
    public synchronized void pauseLocation() {
        // Needed because the provider manager's stop only unregisters the GNSS callback and leaves
        // location updates running.
        locationManager().removeUpdates(this);
        LocationProviderManager.getInstance().stop();
        LocationSensorManager.getInstance().stop();
        started = false;
    }

    @Override
    public synchronized void stopLocation() {
        pauseLocation();
        // scanner is null when init never ran, and then there is nothing more to stop.
        if (scanner != null) {
            scanner.stopLocation();
            scanner.stopWifiScan();
            taskManager.stop();
        }
    }

    @Override
    public void release() {
        stopLocation();
        listeners.clear();
        rawListeners.clear();
        naviListeners.clear();
    }

    @Override
    public void onLocationChanged(Location location) {
        // A null fix is ignored, and a mock fix only passes after setMockEnabled(true).
        if (location == null || (location.isMock() && !mockEnabled)) {
            return;
        }
        // Stored before the listeners run, so a listener that calls getLastLocation sees this fix.
        lastLocation = location;
        LocationSensorManager.getInstance().onLocationChanged(new AMapLocation(location));
        if (traceOptions != null) {
            traceLocations.add(new SCTXTraceLocation(location.getLatitude(), location.getLongitude(), location.getTime()));
        }
        for (LocationCallback callback : rawListeners) {
            callback.onLocationChanged(location);
        }
        for (LocationCallback callback : listeners) {
            callback.onLocationChanged(location);
        }
        if (!naviListeners.isEmpty()) {
            // Converted once per fix, and only when a navigation listener exists; every navigation
            // listener gets the same converted object.
            Location converted = convertLocation(location);
            for (LocationCallback callback : naviListeners) {
                callback.onLocationChanged(converted);
            }
        }
    }

    /**
     * Raw listeners get every fix as the provider gives it.
     */
    @Override
    public void addRawListener(LocationCallback callback) {
        // Null and duplicate callbacks are ignored, so each callback is told once per fix.
        if (callback != null && !rawListeners.contains(callback)) {
            rawListeners.add(callback);
        }
    }

    @Override
    public void unregisterListener(LocationCallback callback) {
        // Touches only the raw list; callbacks added with addListener or addNaviListener stay.
        rawListeners.remove(callback);
    }

    @Override
    public void addLocationListener(LocationCallback callback) {
        addListener(callback);
    }

    @Override
    public void removeLocationListener(LocationCallback callback) {
        removeListener(callback);
    }

    /**
     * Navigation listeners get each fix in the map's coordinates.
     */
    @Override
    public void addNaviListener(LocationCallback callback) {
        if (callback != null && !naviListeners.contains(callback)) {
            naviListeners.add(callback);
        }
    }

    @Override
    public void removeNaviListener(LocationCallback callback) {
        naviListeners.remove(callback);
    }

    @Override
    public void stopNavi() {
        // Drops every navigation listener, so fixes stop being converted.
        naviListeners.clear();
    }

    @Override
    public Location getCurrentLocation(boolean refresh) {
        return getLastLocation(refresh);
    }

    /**
     * The address of the last fix; refresh asks the geocoder again. Null without a fix or address.
     */
    @Override
    public RegeocodeAddress getLastAddress(boolean refresh) {
        // false: the address uses the stored fix, or the system's last known fix when none is
        // stored.
        Location location = getLastLocation(false);
        if (location == null) {
            return null;
        }
        return reverseGeocode(refresh, new LatLonPoint(location.getLatitude(), location.getLongitude()));
    }

    @Override
    public synchronized RegeocodeAddress reverseGeocode(boolean refresh, LatLonPoint point) {
        if (point == null) {
            return null;
        }
        // A cache hit needs both coordinates to equal the last point exactly, so any new fix,
        // however close, is geocoded again.
        if (!refresh && lastAddress != null && lastAddressPoint != null
                && lastAddressPoint.getLatitude() == point.getLatitude()
                && lastAddressPoint.getLongitude() == point.getLongitude()) {
            return lastAddress;
        }
        RegeocodeAddress address = regeocode(point.getLatitude(), point.getLongitude());
        // A null result is stored too, but the hit check needs a non-null lastAddress, so the next
        // call for that point asks again.
        lastAddress = address;
        lastAddressPoint = point;
        return address;
    }

    /**
     * The system geocoder's first address for the point, null when it has none.
     */
    @Override
    public RegeocodeAddress regeocode(double latitude, double longitude) {
        try {
            // Asks for one result only, so only the first address is ever used.
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses == null || addresses.isEmpty()) {
                return null;
            }
            Address found = addresses.get(0);
            RegeocodeAddress address = new RegeocodeAddress();
            StringBuilder text = new StringBuilder();
            // getMaxAddressLineIndex is -1 when there are no lines, which gives an empty
            // formatAddress; lines are joined without a separator.
            for (int i = 0; i <= found.getMaxAddressLineIndex(); i++) {
                text.append(found.getAddressLine(i));
            }
            address.formatAddress = text.toString();
            address.city = found.getLocality();
            return address;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    /**
     * Page (from 1) of the places the system geocoder finds for the keyword in the city.
     */
    @Override
    public PoiResult searchPoi(String keyword, String city, int page) {
        PoiResult result = new PoiResult();
        // Pages below 1 count as page 1; page 2 gives from = 20.
        int from = (Math.max(page, 1) - 1) * POI_PAGE_SIZE;
        List<Address> found = new CopyOnWriteArrayList<>();
        CountDownLatch done = new CountDownLatch(1);
        String name = city == null || city.isEmpty() ? keyword : keyword + " " + city;
        // Requests enough results to cover every earlier page plus this one, so page 2 asks for
        // 40, and then keeps only the last 20.
        geocoder.getFromLocationName(name, from + POI_PAGE_SIZE, new Geocoder.GeocodeListener() {
            @Override
            public void onGeocode(List<Address> addresses) {
                found.addAll(addresses);
                done.countDown();
            }

            @Override
            public void onError(String errorMessage) {
                done.countDown();
            }
        });
        try {
            // On timeout the method goes on with whatever addresses arrived, possibly none; an
            // interrupt leaves the thread's interrupt flag set.
            done.await(GEOCODE_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Copies only the indices that exist between from and from+19; with 25 results on page 2,
        // entries 20 to 24 become five places.
        for (int i = from; i < Math.min(found.size(), from + POI_PAGE_SIZE); i++) {
            Address address = found.get(i);
            result.pois.add(new PoiItem(address.getFeatureName(), new LatLonPoint(address.getLatitude(), address.getLongitude())));
        }
        return result;
    }

    @Override
    public LocationOptions getNaviInfo() {
        return new LocationOptions(locationMode, INTERVAL_MS);
    }

    @Override
    public void setLocationMode(AMapLocationClientOption.AMapLocationMode mode) {
        locationMode = mode;
    }

    /**
     * Options set here start recording each fix as a trace point; null stops it.
     */
    @Override
    public void setTraceListener(LocationOptions options) {
        traceOptions = options;
    }

    @Override
    public List<SCTXTraceLocation> getTraceLocations() {
        // A copy, so changing the returned list does not change the recorded trace.
        return new ArrayList<>(traceLocations);
    }

    @Override
    public LocationState getTraceSession() {
        // Reports whether tracing is on and how many points are held.
        return new LocationState(traceOptions != null, traceLocations.size());
    }

    @Override
    public LocationState getTraceRecorder() {
        return getTraceSession();
    }

    @Override
    public void clearCache() {
        // Clears the stored fix and the address cache, so the next getLastLocation falls back to
        // the system's last known fix.
        lastLocation = null;
        lastAddress = null;
        lastAddressPoint = null;
        traceLocations.clear();
    }

    /**
     * A holder of the last fix, whichever the search type.
     */
    @Override
    public LocationHolder getSearchConfig(int type) {
        // The lambda reads the fix each time it is called, not when the holder is made.
        return () -> getLastLocation(false);
    }

    @Override
    public boolean isSupported(String name) {
        return locationManager().getAllProviders().contains(name);
    }

    /**
     * The provider and time of the last fix, "" without one.
     */
    @Override
    public String getLocationTag() {
        Location location = lastLocation;
        // Example: a GPS fix at time 1000 gives "gps:1000".
        return location == null ? "" : location.getProvider() + ":" + location.getTime();
    }

    @Override
    public void setMockEnabled(boolean enabled) {
        mockEnabled = enabled;
    }

    @Override
    public void setJsCallback(JsFunctionCallback callback) {
        jsCallback = callback;
    }

    @Override
    public JsFunctionCallback getJsCallback() {
        return jsCallback;
    }

    /**
     * The provider the fixes now come from (ProviderStatusTracker).
     */
    @Override
    public String getProvider() {
        return ProviderStatusTracker.getInstance().getCurrentProvider();
    }

    @Override
    public String getCityCode() {
        // City code, city name and area code all come from the last fix's extras, so a system fix
        // without them gives "".
        Bundle extras = lastLocation == null ? null : lastLocation.getExtras();
        return extras == null ? "" : extras.getString("citycode", "");
    }

    @Override
    public String getCityName() {
        Bundle extras = lastLocation == null ? null : lastLocation.getExtras();
        return extras == null ? "" : extras.getString("city", "");
    }

    @Override
    public void addListener(LocationCallback callback) {
        if (callback != null && !listeners.contains(callback)) {
            listeners.add(callback);
        }
    }

    @Override
    public void removeListener(LocationCallback callback) {
        listeners.remove(callback);
    }

    @Override
    public Location getLastLocation(boolean refresh) {
        // The system's last known fix replaces the stored one only when it is strictly newer; with
        // refresh false, a stored fix is returned as it is.
        if (refresh || lastLocation == null) {
            Location known = lastKnownLocation();
            if (known != null && (lastLocation == null || known.getTime() > lastLocation.getTime())) {
                lastLocation = known;
            }
        }
        return lastLocation;
    }

    @Override
    public Location getLocation(boolean refresh) {
        return getLastLocation(refresh);
    }

    /**
     * The newest fix the system's providers still hold, null when none.
     */
    public static Location lastKnownLocation() {
        LocationManager manager = locationManager();
        Location newest = null;
        // Every provider is asked and the one with the latest time wins; a provider refused by
        // permission is logged and skipped.
        for (String provider : manager.getAllProviders()) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            } catch (SecurityException e) {
                ErrorLogger.log(e);
            }
        }
        return newest;
    }

    @Override
    public Location convertLocation(Location location) {
        // Copies the fix so the caller's Location keeps its own coordinates; time, accuracy and
        // extras come along.
        Location converted = new Location(location);
        // The returned array is read as latitude at index 0 and longitude at index 1.
        double[] latLng = GeoTransform.wgs84ToGcj02(location.getLatitude(), location.getLongitude());
        converted.setLatitude(latLng[0]);
        converted.setLongitude(latLng[1]);
        return converted;
    }

    /**
     * The area code the provider gave with the last fix, "" when it gave none.
     */
    @Override
    public String getAdCode() {
        Bundle extras = lastLocation == null ? null : lastLocation.getExtras();
        return extras == null ? "" : extras.getString("adcode", "");
    }

    @Override
    public String getAdiu() {
        return ServiceLocator.get(DeviceIdProvider.class).getAdiu();
    }

    /**
     * The satellites used in the last fix, as the GNSS status told LocationSensorManager.
     */
    @Override
    public int getGpsSatelliteCount() {
        return LocationSensorManager.getInstance().getGpsStatusCode();
    }
}
