/*
 * Reports through poll whether the device has a pressure sensor.
 */
package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.amap.location.support.handler.AmapLooper;
import com.valdevia.global.AMapAppGlobal;

/**
 * Holds when the device has a barometer (looked at on start).
 */
public class BaroTask extends PollingTask {
    public BaroTask(AmapLooper looper, SensorTaskCallback callback) {
        super(looper, callback, 0, 0);
    }

    @Override
    public boolean poll() {
        SensorManager manager = (SensorManager) AMapAppGlobal.getApplication().getSystemService(Context.SENSOR_SERVICE);
        return manager.getDefaultSensor(Sensor.TYPE_PRESSURE) != null;
    }
}
