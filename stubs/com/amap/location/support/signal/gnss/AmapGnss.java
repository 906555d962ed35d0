package com.amap.location.support.signal.gnss;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.GnssNavigationMessage;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amap.location.support.bean.gnss.AmapGnssNavigation;
import com.amap.location.support.bean.location.AmapLocation;
import com.amap.location.support.handler.AmapLooper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the location support library's GNSS signal source, which is not part of this
 * build (listeners are kept for the process): passive fixes from Android's LocationManager (the passive provider), handed on as the
 * library's fixes on the caller's looper; navigation messages from its GnssNavigationMessage
 * callback.
 */
@SuppressLint("MissingPermission")
public class AmapGnss {
    public final Context context;
    public static final Map<AmapLocationListener, LocationListener> listeners = new HashMap<>();
    public static final Map<AmapGnssNavigationListener, GnssNavigationMessage.Callback> navigationListeners = new HashMap<>();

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

    public void registerGnssNavigationMessageCallback(final AmapGnssNavigationListener listener, Looper looper) {
        GnssNavigationMessage.Callback callback = new GnssNavigationMessage.Callback() {
            @Override
            public void onGnssNavigationMessageReceived(GnssNavigationMessage message) {
                AmapGnssNavigation navigation = new AmapGnssNavigation();
                navigation.data = message.getData();
                navigation.messageId = message.getMessageId();
                navigation.status = message.getStatus();
                navigation.svid = message.getSvid();
                navigation.submessageId = message.getSubmessageId();
                navigation.type = message.getType();
                listener.onGnssNavigationMessageReceived(navigation);
            }

            @Override
            public void onStatusChanged(int status) {
                listener.onStatusChanged(status);
            }
        };
        synchronized (navigationListeners) {
            navigationListeners.put(listener, callback);
        }
        locationManager().registerGnssNavigationMessageCallback(callback, new Handler(looper));
    }

    public void unregisterGnssNavigationMessageCallback(AmapGnssNavigationListener listener) {
        GnssNavigationMessage.Callback callback;
        synchronized (navigationListeners) {
            callback = navigationListeners.remove(listener);
        }
        if (callback != null) {
            locationManager().unregisterGnssNavigationMessageCallback(callback);
        }
    }
}
