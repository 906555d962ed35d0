package com.amap.location.support;

import android.os.SystemClock;

/**
 * Stand-in for the location support library's context, which is not part of this build: the
 * platform's clocks.
 */
public class AmapContext {
    public static final PlatformStatus platformStatus = new PlatformStatus();

    public static PlatformStatus getPlatformStatus() {
        return platformStatus;
    }

    public static class PlatformStatus {
        public long getCurrentTimeMillis() {
            return System.currentTimeMillis();
        }

        public long getElapsedRealtime() {
            return SystemClock.elapsedRealtime();
        }
    }
}
