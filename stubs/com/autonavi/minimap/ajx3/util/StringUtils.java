package com.autonavi.minimap.ajx3.util;

import android.graphics.Color;
import android.text.TextUtils;

/**
 * Stand-in for the AJX engine's string helpers: booleans and colours as the JS side writes them.
 */
public class StringUtils {

    /** "true" (any case) and "1" are true; everything else, null included, is false. */
    public static boolean parseBoolean(String value) {
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        String v = value.trim();
        return "1".equals(v) || "true".equalsIgnoreCase(v);
    }

    /** A colour as #RRGGBB or #AARRGGBB (the '#' may be left out); 0 when it can't be read. */
    public static int parseColor(String color) {
        return parseColor(color, 0);
    }

    public static int parseColor(String color, int defaultColor) {
        if (TextUtils.isEmpty(color)) {
            return defaultColor;
        }
        String c = color.trim();
        try {
            return Color.parseColor(c.startsWith("#") ? c : "#" + c);
        } catch (IllegalArgumentException e) {
            return defaultColor;
        }
    }
}
