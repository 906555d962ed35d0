package unnamed;

import android.location.Location;

/**
 * The location service that callers look up (ServiceRegistrar2 registers LocationServiceImpl):
 * starts and stops locating, gives the last fix and hands each new one to its listeners. It is the
 * LocationService with the listeners of the map layer, the device id and the satellite count.
 */
public interface LocationProvider extends LocationService {
    void startLocation();

    void stopLocation();

    /**
     * Stops locating and drops the listeners.
     */
    void release();

    void addListener(LocationCallback callback);

    void removeListener(LocationCallback callback);

    /**
     * The last fix, null when there is none; refresh asks the system for its last known fix too.
     */
    Location getLastLocation(boolean refresh);

    Location getLocation(boolean refresh);

    /**
     * The fix in the map's coordinates (GCJ-02 inside China).
     */
    Location convertLocation(Location location);

    String getAdCode();

    /**
     * Callers ask for the area code as getAdcode too.
     */
    default String getAdcode() {
        return getAdCode();
    }

    String getAdiu();

    /**
     * The number of satellites used in the last fix.
     */
    int getGpsSatelliteCount();
}
