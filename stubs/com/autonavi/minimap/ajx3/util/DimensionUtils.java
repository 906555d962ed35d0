package com.autonavi.minimap.ajx3.util;

import android.content.res.Resources;

/**
 * Stand-in for the AJX engine's unit conversions. The script's standard unit is taken as a dp.
 */
public class DimensionUtils {

    public static float density() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public static int dipToPixel(float dip) {
        return Math.round(dip * density());
    }

    public static int standardUnitToPixel(float unit) {
        return Math.round(standardUnitToPixelPrecise(unit));
    }

    public static float standardUnitToPixelPrecise(float unit) {
        return unit * density();
    }
}
