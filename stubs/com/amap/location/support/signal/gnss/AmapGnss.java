package com.amap.location.support.signal.gnss;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.amap.location.support.bean.location.AmapLocation;
import com.amap.location.support.handler.AmapLooper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the location support library's GNSS signal source, which is not part of this
 * build (listeners are kept for the process): passive fixes from Android's LocationManager (the passive provider), handed on as the
 * library's fixes on the caller's looper.
 */
@SuppressLint("MissingPermission")
public class AmapGnss {
    public final Context context;
    public static final Map<AmapLocationListener, LocationListener> listeners = new HashMap<>();

    public AmapGnss(Context context) {
        this.context = context;
    }

    public LocationManager locationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void requestPassiveUpdates(final AmapLocationListener listener, AmapLooper looper) {
        LocationListener androidListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(new AmapLocation(location));
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                listener.onStatusChanged(provider, status);
            }

            @Override
            public void onProviderEnabled(String provider) {
                listener.onProviderEnabled(provider);
            }

            @Override
            public void onProviderDisabled(String provider) {
                listener.onProviderDisabled(provider);
            }
        };
        removePassiveUpdates(listener);
        synchronized (listeners) {
            listeners.put(listener, androidListener);
        }
        locationManager().requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0L, 0f, androidListener, looper.getLooper());
    }

    public void removePassiveUpdates(AmapLocationListener listener) {
        LocationListener androidListener;
        synchronized (listeners) {
            androidListener = listeners.remove(listener);
        }
        if (androidListener != null) {
            locationManager().removeUpdates(androidListener);
        }
    }
}
