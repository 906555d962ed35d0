package com.amap.api.services.poisearch;

import java.util.ArrayList;

/**
 * Stand-in for the search SDK's place search result, which is not part of this build: one page of
 * places.
 */
public class PoiResult {
    public final ArrayList<PoiItem> pois = new ArrayList<>();

}
