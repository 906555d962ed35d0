package unnamed;

import android.location.Location;

/**
 * Holds a location (MapGeoUtils measures between two).
 */
public interface LocationHolder {
    Location getLocation();
}
