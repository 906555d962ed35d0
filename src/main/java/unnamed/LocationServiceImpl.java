package unnamed;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.valdevia.global.AMapAppGlobal;
import com.valdevia.router.interfaces.annotation.RouterService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The location component (ServiceRegistrar2): locates through the system's GPS and network
 * providers, keeps the newest fix and hands each new one to its listeners.
 */
@RouterService(interfaces = {LocationProvider.class, ComponentListener.class}, priority = 700, singleton = true)
public class LocationServiceImpl extends BaseRouterService implements LocationProvider, LocationListener {
    public static final long INTERVAL_MS = 1000L;
    public final List<LocationCallback> listeners = new CopyOnWriteArrayList<>();
    public volatile Location lastLocation;
    public boolean started;

    public static LocationManager locationManager() {
        return (LocationManager) AMapAppGlobal.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public synchronized void startLocation() {
        if (started) {
            return;
        }
        LocationManager manager = locationManager();
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (!manager.getAllProviders().contains(provider)) {
                continue;
            }
            try {
                manager.requestLocationUpdates(provider, INTERVAL_MS, 0f, this, Looper.getMainLooper());
                started = true;
            } catch (SecurityException e) {
                // Without the location permission nothing is located.
                ErrorLogger.log(e);
            }
        }
    }

    @Override
    public synchronized void stopLocation() {
        locationManager().removeUpdates(this);
        started = false;
    }

    @Override
    public void release() {
        stopLocation();
        listeners.clear();
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location == null) {
            return;
        }
        lastLocation = location;
        for (LocationCallback callback : listeners) {
            callback.onLocationChanged(location);
        }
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
        Location converted = new Location(location);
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
        return ((DeviceIdProvider) ServiceLocator.get(DeviceIdProvider.class)).getAdiu();
    }

    /**
     * The satellites the GPS provider used for the last fix (its "satellites" extra), 0 without one.
     */
    @Override
    public int getGpsSatelliteCount() {
        Bundle extras = lastLocation == null ? null : lastLocation.getExtras();
        return extras == null ? 0 : extras.getInt("satellites", 0);
    }
}
