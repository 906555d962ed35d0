/*
 * Collects ambient temperature readings by handing SensorSampleTask the looper, config and
 * temperature sensor type.
 */
package unnamed;

import android.hardware.Sensor;

import com.amap.location.support.handler.AmapLooper;

/**
 * Collects the ambient temperature sensor's readings.
 */
public class TemperatureTask extends SensorSampleTask {
    public TemperatureTask(AmapLooper looper, GnssConfig config) {
        super(looper, config, Sensor.TYPE_AMBIENT_TEMPERATURE);
    }
}
