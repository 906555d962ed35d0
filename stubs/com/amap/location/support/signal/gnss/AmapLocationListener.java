package com.amap.location.support.signal.gnss;

import com.amap.location.support.bean.location.AmapLocation;

/**
 * Stand-in for the location support library's fix listener, which is not part of this build: the
 * android.location.LocationListener calls, with the library's fix; the name tells whose it is.
 */
public abstract class AmapLocationListener {
    public final String name;

    public AmapLocationListener(String name) {
        this.name = name;
    }

    public abstract void onLocationChanged(AmapLocation location);

    public abstract void onStatusChanged(String provider, int status);

    public abstract void onProviderEnabled(String provider);

    public abstract void onProviderDisabled(String provider);
}
