package com.amap.api.location;

/**
 * Stand-in for the location SDK's client options, which are not part of this build: only the
 * location mode type, which the app passes on without naming a mode.
 */
public class AMapLocationClientOption {
    public enum AMapLocationMode {
    }
}
