package com.autonavi.minimap.ajx3.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the AJX engine's image cache types: an Image is the bitmap (or animated drawable)
 * of an image url.
 */
public class ImageCache {

    public static class Image {
        public Bitmap bitmap;
        public Drawable gif;
        public String realUrl;
    }
}
