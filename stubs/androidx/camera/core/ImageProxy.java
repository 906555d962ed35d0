// Stand-in for CameraX's ImageProxy (androidx.camera:camera-core, not served): a camera frame
// around an android.media.Image; closing it frees the analysis for the next frame.
package androidx.camera.core;

import android.media.Image;

public interface ImageProxy extends AutoCloseable {
    Image getImage();

    ImageInfo getImageInfo();

    int getWidth();

    int getHeight();

    int getFormat();

    @Override
    void close();
}
