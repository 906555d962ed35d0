package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

/**
 * Stand-in for the map SDK's camera change: works out the camera that the map moves to from the
 * map's current camera and its view size.
 */
public abstract class CameraUpdate {
    public abstract CameraPosition apply(CameraPosition current, int viewWidth, int viewHeight);
}
