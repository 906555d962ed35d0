package com.amap.api.location;

import android.location.Location;

/**
 * Stand-in for the location SDK's fix (AMapLocation), which is not part of this build: an
 * android.location.Location made from the system's fix.
 */
public class AMapLocation extends Location {
    public AMapLocation(Location location) {
        super(location);
    }
}
