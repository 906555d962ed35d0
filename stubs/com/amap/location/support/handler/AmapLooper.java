package com.amap.location.support.handler;

import android.os.Looper;

/**
 * Stand-in for the location support library's looper, which is not part of this build: an
 * android.os.Looper.
 */
public class AmapLooper {
    public final Looper looper;

    public AmapLooper(Looper looper) {
        this.looper = looper;
    }

    public Looper getLooper() {
        return looper;
    }
}
