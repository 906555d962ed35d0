package com.amap.api.maps.model;

import android.graphics.Bitmap;

/**
 * Stand-in for the map SDK's icon factory: wraps a bitmap or a drawable resource id.
 */
public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap, 0);
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(null, resourceId);
    }
}
