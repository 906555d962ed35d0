package com.amap.api.navi.model;

/**
 * Stand-in for the navigation SDK's AMapServiceAreaInfo (a service area ahead), which is not part of this build. The app only
 * passes it through its listeners (no navigation engine runs here), so it has no members.
 */
public class AMapServiceAreaInfo {
}
