package com.amap.api.services.core;

/**
 * Stand-in for the map search SDK's utilities (SearchUtils), which are not part of this build: it
 * gives only the SDK version, here the stand-in's own.
 */
public class SearchUtils {
    public static final String VERSION = "0.0.0-stand-in";

    public static String getVersion() {
        return VERSION;
    }
}
