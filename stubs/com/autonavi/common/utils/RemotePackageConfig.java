package com.autonavi.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Stand-in for the map app's host-package switch: which kind of package the app runs as. 0 is
 * the app installed on its own; 1 is the app hosted as a remote package. It is read from the
 * manifest meta-data "remote_package_type"; without it the app runs on its own (0).
 */
public class RemotePackageConfig {
    public static final String META_KEY = "remote_package_type";

    public static int getType(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? 0 : info.metaData.getInt(META_KEY, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
