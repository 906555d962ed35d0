package com.amap.location.support;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import com.amap.location.support.handler.AmapHandler;
import com.amap.location.support.handler.AmapLooper;
import com.amap.location.support.signal.bluetooth.AmapBluetoothSignal;
import com.amap.location.support.signal.gnss.AmapGnss;
import com.amap.location.support.storage.KeyValueStorer;
import com.valdevia.global.AMapAppGlobal;

/**
 * Stand-in for the location support library's context, which is not part of this build: the
 * platform's clocks, handlers on Android loopers, the GNSS and Bluetooth signals of the app's
 * Android services, and key-value stores in the app's preferences.
 */
public class AmapContext {
    public static final PlatformStatus platformStatus = new PlatformStatus();
    public static final HandlerThreadManager handlerThreadManager = new HandlerThreadManager();

    public static KeyValueStorerManager getKeyValueStorerManager() {
        return new KeyValueStorerManager();
    }

    public static PlatformStatus getPlatformStatus() {
        return platformStatus;
    }

    public static HandlerThreadManager getHandlerThreadManager() {
        return handlerThreadManager;
    }

    /**
     * The signals of the application that runs now.
     */
    public static SignalManager getSignalManager() {
        return new SignalManager();
    }

    public static class PlatformStatus {
        public long getCurrentTimeMillis() {
            return System.currentTimeMillis();
        }

        public long getElapsedRealtime() {
            return SystemClock.elapsedRealtime();
        }
    }

    public static class HandlerThreadManager {
        public AmapHandler createHandler(AmapLooper looper, Handler.Callback callback) {
            return new AmapHandler(looper, callback);
        }
    }

    public static class KeyValueStorerManager {
        public KeyValueStorer create(String name) {
            return new KeyValueStorer(AMapAppGlobal.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE));
        }
    }

    public static class SignalManager {
        public AmapGnss getGnss() {
            return new AmapGnss(AMapAppGlobal.getApplication());
        }

        public AmapBluetoothSignal getBluetooth() {
            return new AmapBluetoothSignal(AMapAppGlobal.getApplication());
        }
    }
}
