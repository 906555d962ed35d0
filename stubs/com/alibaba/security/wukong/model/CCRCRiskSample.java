// Stands in for the CCRC risk SDK's sample: a piece of audio (16-bit PCM) to check.
package com.alibaba.security.wukong.model;

public class CCRCRiskSample {
    public final short[] pcm;
    public final long timestamp;

    public CCRCRiskSample(short[] pcm, long timestamp) {
        this.pcm = pcm;
        this.timestamp = timestamp;
    }

    public int size() {
        return pcm == null ? 0 : pcm.length;
    }

    @Override
    public String toString() {
        return "CCRCRiskSample{size=" + size() + ", timestamp=" + timestamp + "}";
    }
}
