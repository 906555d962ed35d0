package com.alibaba.android.ark;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the IM (AIM) SDK's engine, which is not part of this build and has no server
 * here: it opens a signed-in user's session (one conversation and group service per user, kept
 * in memory while the process lives) and is told whether the app is in the foreground.
 */
public class AIMEngine {
    public static final Map<String, AIMConvService> convServices = new HashMap<>();
    public static final Map<String, AIMGroupService> groupServices = new HashMap<>();
    public static volatile boolean foreground;

    public static synchronized AIMConvService getConvService(String uid) {
        AIMConvService service = convServices.get(uid);
        if (service == null) {
            service = new AIMConvService(uid);
            convServices.put(uid, service);
        }
        return service;
    }

    public static synchronized AIMGroupService getGroupService(String uid) {
        AIMGroupService service = groupServices.get(uid);
        if (service == null) {
            service = new AIMGroupService(getConvService(uid));
            groupServices.put(uid, service);
        }
        return service;
    }

    public static void setForeground(boolean inForeground) {
        foreground = inForeground;
    }

    public static boolean isForeground() {
        return foreground;
    }
}
