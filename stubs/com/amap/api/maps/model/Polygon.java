package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

/**
 * Stand-in for the map SDK's polygon; only its removal is used.
 */
public class Polygon extends BaseOverlay {
    public Polygon(AMap map) {
        super(map);
    }
}
