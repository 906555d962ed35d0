// Stands in for the CCRC risk SDK's detection result.
package com.alibaba.security.ccrc.service;

public class CcrcDetectResult {
    public final String pid;
    public final int sampleSize;
    public final boolean risky;

    public CcrcDetectResult(String pid, int sampleSize, boolean risky) {
        this.pid = pid;
        this.sampleSize = sampleSize;
        this.risky = risky;
    }

    @Override
    public String toString() {
        return "CcrcDetectResult{pid=" + pid + ", sampleSize=" + sampleSize + ", risky=" + risky + "}";
    }
}
