package com.autonavi.minimap.ajx3.util;

import android.util.Log;

/**
 * Stand-in for the AJX engine's log helper, on android.util.Log.
 */
public class LogHelper {
    public static final String TAG = "Ajx";

    public static void showErrorMsg(String message, Object extra) {
        Log.e(TAG, extra == null ? message : message + " " + extra);
    }

    public static void jniLogForce(String message) {
        Log.i(TAG, message);
    }
}
