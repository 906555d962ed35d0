/*
 * Samples the light sensor through SensorSampleTask, passing on the looper and config with the
 * sensor type fixed.
 */
package unnamed;

import android.hardware.Sensor;

import com.amap.location.support.handler.AmapLooper;

/**
 * Collects the light sensor's readings.
 */
public class LightTask extends SensorSampleTask {
    public LightTask(AmapLooper looper, GnssConfig config) {
        super(looper, config, Sensor.TYPE_LIGHT);
    }
}
