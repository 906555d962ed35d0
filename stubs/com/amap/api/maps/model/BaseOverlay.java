package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

/**
 * Stand-in for the map SDK's base of everything drawn on a map. The stand-in map keeps its
 * overlays in lists; remove takes this one out of its map's list.
 */
public abstract class BaseOverlay {
    public final AMap map;
    public boolean removed;

    protected BaseOverlay(AMap map) {
        this.map = map;
    }

    public void remove() {
        removed = true;
        map.removeOverlay(this);
    }

    public boolean isRemoved() {
        return removed;
    }
}
