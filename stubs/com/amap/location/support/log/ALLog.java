package com.amap.location.support.log;

import android.util.Log;

/**
 * Stand-in for the location support library's log, which is not part of this build: android.util.Log.
 */
public class ALLog {
    public static final String TAG = "ALLog";

    public static void d(Throwable t) {
        Log.d(TAG, "", t);
    }
}
