/*
 * toBitmap reads each pixel's luma and its shared chroma samples straight from the three plane
 * buffers by absolute index, which leaves the buffers' positions unchanged. It converts them to
 * RGB through clamp and builds one bitmap, making a second, rotated one only when the frame
 * reports a non-zero rotation.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.media.Image;

import androidx.camera.core.ImageProxy;

import java.nio.ByteBuffer;

/**
 * Camera frames to bitmaps: a YUV_420_888 frame becomes an ARGB bitmap (BT.601), turned upright by
 * the frame's rotation. Null for a frame without an image or of another format.
 */
public final class ImageConverter {

    public static Bitmap toBitmap(ImageProxy imageProxy) {
        Image image = imageProxy.getImage();
        if (image == null || image.getFormat() != ImageFormat.YUV_420_888) {
            return null;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        Image.Plane[] planes = image.getPlanes();
        ByteBuffer yBuffer = planes[0].getBuffer();
        ByteBuffer uBuffer = planes[1].getBuffer();
        ByteBuffer vBuffer = planes[2].getBuffer();
        int yRowStride = planes[0].getRowStride();
        int yPixelStride = planes[0].getPixelStride();
        int uRowStride = planes[1].getRowStride();
        int uPixelStride = planes[1].getPixelStride();
        int vRowStride = planes[2].getRowStride();
        int vPixelStride = planes[2].getPixelStride();
        // One packed ARGB int per pixel, row after row without padding.
        int[] argb = new int[width * height];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                // The row stride skips the planes' row padding, and the pixel stride steps over
                // interleaved bytes, for example 2 when U and V share a buffer.
                int y = yBuffer.get(row * yRowStride + col * yPixelStride) & 0xff;
                // Chroma is subsampled 2 by 2, so the pixel at row 5, column 7 reads the chroma
                // sample at row 2, column 3; subtracting 128 centres it on zero.
                int u = (uBuffer.get(row / 2 * uRowStride + col / 2 * uPixelStride) & 0xff) - 128;
                int v = (vBuffer.get(row / 2 * vRowStride + col / 2 * vPixelStride) & 0xff) - 128;
                // With u and v both 0, r, g and b all equal y, so y=128 gives grey 128, 128, 128.
                int r = clamp(y + 1.402f * v);
                int g = clamp(y - 0.344f * u - 0.714f * v);
                int b = clamp(y + 1.772f * u);
                // Alpha is always fully opaque.
                argb[row * width + col] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
        int rotation = imageProxy.getImageInfo().getRotationDegrees();
        if (rotation == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        // The matrix maps the bitmap into a new one of the rotated size, so a 640x480 frame turned
        // by 90 becomes 480x640; true asks for filtering.
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    private static int clamp(float value) {
        // Rounds, then clamps to 0 to 255: 300.4 becomes 255 and -3.2 becomes 0.
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
