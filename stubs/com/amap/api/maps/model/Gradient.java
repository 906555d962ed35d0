package com.amap.api.maps.model;

/**
 * Stand-in for the map SDK's heat-map colour gradient: colours and where each starts (0..1).
 */
public class Gradient {
    public final int[] colors;
    public final float[] startPoints;

    public Gradient(int[] colors, float[] startPoints) {
        this.colors = colors;
        this.startPoints = startPoints;
    }
}
