package com.valdevia.ajx3.ocr.cameraview;

/**
 * A width:height ratio of the OCR camera view.
 */
public final class AspectRatio {
    public final int x;
    public final int y;

    private AspectRatio(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public static AspectRatio of(int x, int y) {
        return new AspectRatio(x, y);
    }

    @Override
    public String toString() {
        return x + ":" + y;
    }
}
