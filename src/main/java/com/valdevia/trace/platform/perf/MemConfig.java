package com.valdevia.trace.platform.perf;

/**
 * How memory is sampled: the least time between two samples (ms), and the API level of the
 * sampling (0 and 2 ask for the full, slower, per-process count; 1 for the system's sampled one).
 */
public class MemConfig {
    public final long intervalTime;
    public final int apiLevel;

    public MemConfig(long intervalTime, int apiLevel) {
        this.intervalTime = intervalTime;
        this.apiLevel = apiLevel;
    }

    public long getIntervalTime() {
        return intervalTime;
    }

    public int getApiLevel() {
        return apiLevel;
    }
}
