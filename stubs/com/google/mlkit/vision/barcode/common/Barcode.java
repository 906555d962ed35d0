// Stand-in for ML Kit's Barcode (com.google.mlkit, not served): one decoded code with its value
// and its box in the image.
package com.google.mlkit.vision.barcode.common;

import android.graphics.Rect;

public class Barcode {
    public static final int FORMAT_ALL_FORMATS = 0;
    public static final int FORMAT_QR_CODE = 256;

    public final int format;
    public final String rawValue;
    public final Rect boundingBox;

    public Barcode(int format, String rawValue, Rect boundingBox) {
        this.format = format;
        this.rawValue = rawValue;
        this.boundingBox = boundingBox;
    }

    public int getFormat() {
        return format;
    }

    public String getRawValue() {
        return rawValue;
    }

    public String getDisplayValue() {
        return rawValue;
    }

    public Rect getBoundingBox() {
        return boundingBox;
    }
}
