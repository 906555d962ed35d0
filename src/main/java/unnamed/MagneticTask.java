/*
 * Reuses its parent's shared sensor sampling and only fixes the sensor type to the magnetic field.
 */
package unnamed;

import android.hardware.Sensor;

import com.amap.location.support.handler.AmapLooper;

/**
 * Collects the magnetic field sensor's readings.
 */
public class MagneticTask extends SensorSampleTask {
    public MagneticTask(AmapLooper looper, GnssConfig config) {
        super(looper, config, Sensor.TYPE_MAGNETIC_FIELD);
    }
}
