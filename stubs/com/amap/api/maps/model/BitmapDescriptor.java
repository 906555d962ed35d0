package com.amap.api.maps.model;

import android.graphics.Bitmap;

/**
 * Stand-in for the map SDK's icon handle: a bitmap, or the drawable resource it is made from.
 */
public class BitmapDescriptor {
    public Bitmap bitmap;
    public final int resourceId;

    public BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void recycle() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }
}
