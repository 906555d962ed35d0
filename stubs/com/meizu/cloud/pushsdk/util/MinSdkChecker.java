package com.meizu.cloud.pushsdk.util;

import android.os.Build;

/**
 * Stand-in for the Meizu push SDK's platform check: styled notifications (big styles, custom
 * expanded views) need API 16.
 */
public class MinSdkChecker {
    public static boolean isSupportNotificationBuild() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }
}
