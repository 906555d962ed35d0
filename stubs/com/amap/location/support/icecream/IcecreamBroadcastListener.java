package com.amap.location.support.icecream;

/**
 * Stand-in for the location support library's host broadcast listener, which is not part of this
 * build: the action it listens to and the broadcast's code, time span and data.
 */
public interface IcecreamBroadcastListener {
    void handleMessage(int code, long startTime, long endTime, Object data);

    int getAction();
}
