/*
 * Gives the shared sensor sampling of SensorSampleTask the gyroscope as its sensor type.
 */
package unnamed;

import android.hardware.Sensor;

import com.amap.location.support.handler.AmapLooper;

/**
 * Collects the gyroscope sensor's readings.
 */
public class GyroTask extends SensorSampleTask {
    public GyroTask(AmapLooper looper, GnssConfig config) {
        super(looper, config, Sensor.TYPE_GYROSCOPE);
    }
}
