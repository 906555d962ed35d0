package com.amap.location.support.util;

/**
 * Stand-in for the location support library's text helper, which is not part of this build.
 */
public class TextUtils {
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
