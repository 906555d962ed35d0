package com.autonavi.minimap.ajx3.util;

import android.os.Environment;

/**
 * Stand-in for the AJX engine's file helper: the external storage directory's path.
 */
public class FileUtil {

    public static String getExternalStorageDirectory() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
