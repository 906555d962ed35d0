// Stands in for the Sophon security SDK's IMU sample: accelerometer, gyroscope and magnetometer
// values (each may be null) and the time.
package com.sophon.securitydefence.bean;

import java.io.Serializable;

public class IMUInfo implements Serializable {
    public float[] acc;
    public float[] gyr;
    public float[] mag;
    public long ts;

    public IMUInfo(float[] acc, float[] gyr, float[] mag, long ts) {
        this.acc = acc;
        this.gyr = gyr;
        this.mag = mag;
        this.ts = ts;
    }
}
