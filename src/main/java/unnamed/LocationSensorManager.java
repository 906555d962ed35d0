/*
 * Process-wide singleton that starts the location provider once, then caches the latest location
 * and a used-satellite count from GPS or GNSS status updates. The isStarted flag gates every
 * update, so locations and status changes arriving while it is false are dropped. The provider
 * reads the cached location back through the callback installed at start, and provider
 * availability changes are mirrored into ProviderStatusTracker.
 */
package unnamed;

import android.content.Context;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.LocationListener;
import android.os.Build;

import com.amap.api.location.AMapLocation;
import com.amap.sctx.service.SCTXServiceManager;
import com.amap.sctx.service.interfaces.IAMapNaviService;

public class LocationSensorManager {
    /**
     * Volatile because the update methods read it without taking the lock that start and stop
     * hold.
     */
    public volatile boolean isStarted = false;
    public int gpsStatusCode = 0;
    public AMapLocation lastLocation = null;

    public static final LocationSensorManager instance = new LocationSensorManager();

    public static LocationSensorManager getInstance() {
        return instance;
    }

    /**
     * The check and set run under the lock, so repeated or concurrent calls start the provider and
     * install the callback only once.
     */
    public synchronized void start(final Context context, final LocationListener listener) {
        if (!isStarted) {
            isStarted = true;
            LocationProviderManager.getInstance().start(context, listener);
            LocationProviderManager.getInstance().setCallback(new LocationProviderManager.Callback() {
                @Override
                public AMapLocation getLastLocation() {
                    return LocationSensorManager.this.lastLocation;
                }

                @Override
                public void onProviderStatusChanged(boolean usable, String provider) {
                    // A usable gps provider selects gps, a usable provider with any other name
                    // changes nothing, and any unusable provider selects network.
                    if (usable) {
                        if ("gps".equals(provider)) {
                            ProviderStatusTracker.getInstance().setCurrentProvider("gps");
                        }
                    } else {
                        ProviderStatusTracker.getInstance().setCurrentProvider("network");
                    }
                }
            });
        }
    }

    public synchronized void stop() {
        if (isStarted) {
            SCTXServiceManager.getService(IAMapNaviService.class).releaseLocManager();
        }
        // Clearing the flag makes later updates no-ops and lets start run again.
        isStarted = false;
    }

    public void onLocationChanged(AMapLocation location) {
        // Locations without a provider name are ignored and do not replace the cached one.
        if (isStarted && location != null && location.getProvider() != null) {
            this.lastLocation = location;
            LocationScanner.pushAmapLocation(location);
        }
    }

    public void onGpsStatusChanged(GpsStatus status) {
        if (isStarted) {
            this.gpsStatusCode = LocationScanner.countUsedGpsSatellites(status);
        }
    }

    public void onGnssStatusChanged(GnssStatus status) {
        // GnssStatus exists only from API 24, hence the version check.
        if (isStarted && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && status != null) {
            this.gpsStatusCode = LocationScanner.countUsedGnssSatellites(status);
        }
    }

    public int getGpsStatusCode() {
        return gpsStatusCode;
    }

}
