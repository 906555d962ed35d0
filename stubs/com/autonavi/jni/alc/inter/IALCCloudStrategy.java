package com.autonavi.jni.alc.inter;

/**
 * Stand-in for the log-collection (ALC) SDK's cloud-strategy interface, which is not part of this
 * build: the app hands the SDK an implementation that gives the upload strategy as JSON and the
 * phone's network status.
 */
public interface IALCCloudStrategy {
    String cloudStrategy();

    int currentNetworkStatus();
}
