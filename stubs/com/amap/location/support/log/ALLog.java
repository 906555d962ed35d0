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

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void e(String tag, Throwable t) {
        Log.e(tag, "", t);
    }
}
