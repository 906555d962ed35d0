/*
 * Singleton that registers a caller's LocationListener with the system location manager for the
 * GPS and network providers, at a one-second interval, with delivery on the main looper; it also
 * registers a GNSS status callback. Provider status changes go to the current Callback if one is
 * set; these come from the initial enabled check and from GNSS start and stop. Satellite status
 * goes to LocationSensorManager. start must run first so that stop has a manager, and stop only
 * unregisters the GNSS callback, leaving the location listener to its owner.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.GnssStatus;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;

/**
 * Asks the system's GPS and network providers for a fix every second for the listener, and tells
 * its callback and LocationSensorManager when GPS starts or stops and how many satellites it uses.
 */
@SuppressLint("MissingPermission")
public class LocationProviderManager {
    /**
     * The minimum time between updates given to requestLocationUpdates; the distance is 0, so
     * updates are not filtered by movement.
     */
    public static final long INTERVAL_MS = 1000L;
    public static final LocationProviderManager instance = new LocationProviderManager();
    /**
     * Volatile, and copied into a local in providerStatusChanged, so a callback cleared on another
     * thread cannot turn null between the check and the call.
     */
    public volatile Callback callback;
    public LocationManager locationManager;

    public interface Callback {
        AMapLocation getLastLocation();

        void onProviderStatusChanged(boolean usable, String provider);
    }

    public final GnssStatus.Callback gnssCallback = new GnssStatus.Callback() {
        @Override
        public void onStarted() {
            providerStatusChanged(true, LocationManager.GPS_PROVIDER);
        }

        @Override
        public void onStopped() {
            providerStatusChanged(false, LocationManager.GPS_PROVIDER);
        }

        @Override
        public void onSatelliteStatusChanged(GnssStatus status) {
            LocationSensorManager.getInstance().onGnssStatusChanged(status);
        }
    };

    public static LocationProviderManager getInstance() {
        return instance;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void providerStatusChanged(boolean usable, String provider) {
        Callback current = callback;
        if (current != null) {
            current.onProviderStatusChanged(usable, provider);
        }
    }

    /**
     * The listener is removed from the system's location manager by whoever passed it.
     */
    public synchronized void start(Context context, LocationListener listener) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            // Providers the device lacks are skipped rather than requested.
            if (!locationManager.getAllProviders().contains(provider)) {
                continue;
            }
            try {
                locationManager.requestLocationUpdates(provider, INTERVAL_MS, 0f, listener, Looper.getMainLooper());
                // The provider's enabled state is reported at once on registration, before any
                // GNSS start or stop event.
                providerStatusChanged(locationManager.isProviderEnabled(provider), provider);
            } catch (SecurityException e) {
                // Without the location permission nothing is located.
                ErrorLogger.log(e);
            }
        }
        try {
            locationManager.registerGnssStatusCallback(gnssCallback, new Handler(Looper.getMainLooper()));
        } catch (SecurityException e) {
            ErrorLogger.log(e);
        }
    }

    public synchronized void stop() {
        if (locationManager != null) {
            locationManager.unregisterGnssStatusCallback(gnssCallback);
        }
    }
}
