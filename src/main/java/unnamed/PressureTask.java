/*
 * Collects pressure sensor readings through SensorSampleTask, which takes the looper, config and
 * sensor type.
 */
package unnamed;

import android.hardware.Sensor;

import com.amap.location.support.handler.AmapLooper;

/**
 * Collects the pressure sensor's readings.
 */
public class PressureTask extends SensorSampleTask {
    public PressureTask(AmapLooper looper, GnssConfig config) {
        super(looper, config, Sensor.TYPE_PRESSURE);
    }
}
