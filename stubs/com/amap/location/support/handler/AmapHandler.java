package com.amap.location.support.handler;

import android.os.Handler;

/**
 * Stand-in for the location support library's handler, which is not part of this build: an
 * android.os.Handler on the looper.
 */
public class AmapHandler {
    public final AmapLooper looper;
    public final Handler handler;

    public AmapHandler(AmapLooper looper, Handler.Callback callback) {
        this.looper = looper;
        this.handler = new Handler(looper.getLooper(), callback);
    }

    public AmapLooper getLooper() {
        return looper;
    }

    public boolean post(Runnable runnable) {
        return handler.post(runnable);
    }

    public boolean postDelayed(Runnable runnable, long delayMillis) {
        return handler.postDelayed(runnable, delayMillis);
    }

    public void removeCallbacks(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }
}
