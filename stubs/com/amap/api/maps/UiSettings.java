package com.amap.api.maps;

/**
 * Stand-in for the map SDK's gesture and control settings: keeps each flag.
 */
public class UiSettings {
    /**
     * Setters only store flags here; in the SDK they switch the map's gestures and controls.
     */
    public boolean rotateGesturesEnabled = true;
    public boolean gestureScaleByMapCenter;
    public boolean zoomInByScreenCenter;
    public boolean zoomControlsEnabled = true;
    public boolean scaleControlsEnabled;
    public boolean tiltGesturesEnabled = true;

    public void setScaleControlsEnabled(boolean enabled) {
        scaleControlsEnabled = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGesturesEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public void setGestureScaleByMapCenter(boolean enabled) {
        gestureScaleByMapCenter = enabled;
    }

    public void setZoomInByScreenCenter(boolean enabled) {
        zoomInByScreenCenter = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
