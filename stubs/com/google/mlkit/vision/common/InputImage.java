// Stand-in for ML Kit's InputImage (com.google.mlkit, not served): a camera image and its rotation.
package com.google.mlkit.vision.common;

import android.media.Image;

public final class InputImage {
    public final Image mediaImage;
    public final int rotationDegrees;

    InputImage(Image mediaImage, int rotationDegrees) {
        this.mediaImage = mediaImage;
        this.rotationDegrees = rotationDegrees;
    }

    public static InputImage fromMediaImage(Image image, int rotationDegrees) {
        return new InputImage(image, rotationDegrees);
    }

    public int getWidth() {
        return mediaImage.getWidth();
    }

    public int getHeight() {
        return mediaImage.getHeight();
    }
}
