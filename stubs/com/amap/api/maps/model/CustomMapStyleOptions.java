package com.amap.api.maps.model;

/**
 * Stand-in for the map SDK's custom map style: whether it is on and its style files.
 */
public class CustomMapStyleOptions {
    public boolean enable;
    public String styleDataPath;
    public String styleExtraPath;

    public CustomMapStyleOptions setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    public CustomMapStyleOptions setStyleDataPath(String path) {
        styleDataPath = path;
        return this;
    }

    public CustomMapStyleOptions setStyleExtraPath(String path) {
        styleExtraPath = path;
        return this;
    }
}
