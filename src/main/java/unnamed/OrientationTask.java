/*
 * Hands the looper and GNSS config to SensorSampleTask, with the sensor fixed to Android's
 * rotation vector type.
 */
package unnamed;

import android.hardware.Sensor;

import com.amap.location.support.handler.AmapLooper;

/**
 * Collects the rotation vector sensor's readings.
 */
public class OrientationTask extends SensorSampleTask {
    public OrientationTask(AmapLooper looper, GnssConfig config) {
        super(looper, config, Sensor.TYPE_ROTATION_VECTOR);
    }
}
