/*
 * A SensorSampleTask bound to the accelerometer; the looper and config are passed to it unchanged.
 */
package unnamed;

import android.hardware.Sensor;

import com.amap.location.support.handler.AmapLooper;

/**
 * Collects the accelerometer sensor's readings.
 */
public class AccelTask extends SensorSampleTask {
    public AccelTask(AmapLooper looper, GnssConfig config) {
        super(looper, config, Sensor.TYPE_ACCELEROMETER);
    }
}
