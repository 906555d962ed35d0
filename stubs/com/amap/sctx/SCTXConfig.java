package com.amap.sctx;

/**
 * Stand-in for the ride-sharing (SCTX) SDK's config (SCTXConfig), which is not part of this build:
 * it gives only the SDK version and build version, here the stand-in's own.
 */
public class SCTXConfig {
    public static final String VERSION = "0.0.0-stand-in";
    public static final String BUILD_VERSION = "0";

    public static String getVersion() {
        return VERSION;
    }

    public static String getBuildVersion() {
        return BUILD_VERSION;
    }
}
