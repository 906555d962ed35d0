package com.amap.api.maps;

/**
 * Stand-in for the map SDK's initializer (MapsInitializer), which is not part of this build: it
 * gives only the SDK version, here the stand-in's own.
 */
public class MapsInitializer {
    public static final String VERSION = "0.0.0-stand-in";

    public static String getVersion() {
        return VERSION;
    }
}
