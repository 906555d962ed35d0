package unnamed;

import android.location.Location;

/**
 * Receives each new location fix.
 */
public interface LocationCallback {
    void onLocationChanged(Location location);
}
