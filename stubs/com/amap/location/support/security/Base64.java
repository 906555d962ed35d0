package com.amap.location.support.security;

/**
 * Stand-in for the location support library's Base64, which is not part of this build:
 * android.util.Base64 (the same flags).
 */
public class Base64 {
    public static byte[] decode(String text, int flags) {
        return android.util.Base64.decode(text, flags);
    }

    public static String encodeToString(byte[] data, int flags) {
        return android.util.Base64.encodeToString(data, flags);
    }
}
