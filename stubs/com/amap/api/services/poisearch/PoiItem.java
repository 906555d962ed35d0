package com.amap.api.services.poisearch;

import com.amap.api.services.core.LatLonPoint;

/**
 * Stand-in for the search SDK's place of interest, which is not part of this build: a title and a
 * point.
 */
public class PoiItem {
    public final String title;
    public final LatLonPoint latLonPoint;

    public PoiItem(String title, LatLonPoint latLonPoint) {
        this.title = title;
        this.latLonPoint = latLonPoint;
    }

}
