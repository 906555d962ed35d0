package com.autonavi.minimap.ajx3;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AJX engine's entry point. No JavaScript engine runs here: a stopped JS
 * service is only recorded by name.
 */
public class Ajx {
    public static final Ajx INSTANCE = new Ajx();

    public final List<String> stoppedServices = new ArrayList<>();

    public static Ajx getInstance() {
        return INSTANCE;
    }

    public synchronized void stopService(String name) {
        stoppedServices.add(name);
    }
}
