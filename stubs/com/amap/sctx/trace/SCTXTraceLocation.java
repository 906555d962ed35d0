package com.amap.sctx.trace;

/**
 * Stand-in for the ride-sharing SDK's trace point, which is not part of this build: where and when.
 */
public class SCTXTraceLocation {
    public final double latitude;
    public final double longitude;
    public final long time;

    public SCTXTraceLocation(double latitude, double longitude, long time) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.time = time;
    }
}
