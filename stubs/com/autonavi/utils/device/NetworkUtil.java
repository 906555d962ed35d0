package com.autonavi.utils.device;

import android.content.Context;
import android.net.NetworkInfo;

import unnamed.NetworkUtils;

/**
 * Stand-in for the map SDK's device network helper: connected when the active network is.
 */
public class NetworkUtil {
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = NetworkUtils.getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }
}
