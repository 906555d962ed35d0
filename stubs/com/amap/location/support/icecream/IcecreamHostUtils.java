package com.amap.location.support.icecream;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the location support library's link to its host app, which is not part of this
 * build: the host's broadcasts (sendBroadcast) reach the listeners of their action.
 */
public class IcecreamHostUtils {
    public static final List<IcecreamBroadcastListener> broadcastListeners = new CopyOnWriteArrayList<>();

    public static void addBroadcastListener(IcecreamBroadcastListener listener) {
        if (!broadcastListeners.contains(listener)) {
            broadcastListeners.add(listener);
        }
    }

    public static void removeBroadcastListener(IcecreamBroadcastListener listener) {
        broadcastListeners.remove(listener);
    }

    public static void sendBroadcast(int action, int code, long startTime, long endTime, Object data) {
        for (IcecreamBroadcastListener listener : broadcastListeners) {
            if (listener.getAction() == action) {
                listener.handleMessage(code, startTime, endTime, data);
            }
        }
    }
}
