/*
 * Collects pressure sensor readings by giving SensorSampleTask the pressure sensor type.
 */
package unnamed;

import android.hardware.Sensor;

import com.amap.location.support.handler.AmapLooper;

/**
 * Collects the barometer (pressure) sensor's readings.
 */
public class BarometerTask extends SensorSampleTask {
    public BarometerTask(AmapLooper looper, GnssConfig config) {
        super(looper, config, Sensor.TYPE_PRESSURE);
    }
}
