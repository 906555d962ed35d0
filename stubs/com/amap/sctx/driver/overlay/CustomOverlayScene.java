package com.amap.sctx.driver.overlay;

import org.json.JSONObject;

/**
 * Stand-in for the ride-sharing SDK's custom overlay scene shown on the navigation view: keeps
 * its id and the scene description it was made from.
 */
public class CustomOverlayScene {
    public final String id;
    public final JSONObject description;

    public CustomOverlayScene(String id, JSONObject description) {
        this.id = id;
        this.description = description;
    }
}
