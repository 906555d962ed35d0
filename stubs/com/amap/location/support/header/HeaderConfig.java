package com.amap.location.support.header;

import android.content.pm.PackageInfo;
import android.os.Build;

import com.valdevia.global.AMapAppGlobal;

/**
 * Stand-in for the location support library's device header values, which are not part of this
 * build: Android's Build values and the app's package.
 */
public class HeaderConfig {
    public static String getManufacturer() {
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
    }

    public static String getDeviceMode() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static int getSystemVersionInt() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * The app's package name.
     */
    public static String getDiv() {
        return AMapAppGlobal.getApplication().getPackageName();
    }

    public static String getProductVersion() {
        try {
            PackageInfo info = AMapAppGlobal.getApplication().getPackageManager().getPackageInfo(AMapAppGlobal.getApplication().getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
