package unnamed;

import com.amap.location.support.handler.AmapLooper;

/**
 * Holds while the location service's GNSS fixes have used satellites within the timeout.
 */
public class SatelliteScanTask extends PollingTask {
    public SatelliteScanTask(AmapLooper looper, SensorTaskCallback callback, int interval, int timeout) {
        super(looper, callback, interval, timeout);
    }

    @Override
    public boolean poll() {
        return LocationSensorManager.getInstance().getGpsStatusCode() > 0;
    }
}
