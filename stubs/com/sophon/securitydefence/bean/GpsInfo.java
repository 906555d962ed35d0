// Stands in for the Sophon security SDK's GPS point.
package com.sophon.securitydefence.bean;

import java.io.Serializable;
import java.util.Objects;

/**
 * A GPS point that equals another only when all four fields match exactly.
 */
public class GpsInfo implements Serializable {
    public double latitude;
    public double longitude;
    public float speed;
    public long timestamp;

    public GpsInfo(double latitude, double longitude, float speed, long timestamp) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.speed = speed;
        this.timestamp = timestamp;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GpsInfo)) {
            return false;
        }
        GpsInfo other = (GpsInfo) o;
        return latitude == other.latitude && longitude == other.longitude && speed == other.speed && timestamp == other.timestamp;
    }

    @Override
    public int hashCode() {
        return Objects.hash(latitude, longitude, speed, timestamp);
    }
}
