// Stand-in for ML Kit's BarcodeScanner (com.google.mlkit, not served). It decodes for real with
// zxing (com.google.zxing:core): the image's luminance (the Y plane of a YUV frame) is searched
// for every QR code in it, on the scanner's own thread; the task gets the codes found (none is
// an empty list) with their boxes in the frame's pixels.
package com.google.mlkit.vision.barcode;

import android.graphics.Rect;
import android.media.Image;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BarcodeScanner implements AutoCloseable {
    public final BarcodeScannerOptions options;
    final ExecutorService worker = Executors.newSingleThreadExecutor();
    volatile boolean closed;

    BarcodeScanner(BarcodeScannerOptions options) {
        this.options = options;
    }

    /**
     * This stub ignores options.formats and searches only for QR codes, unlike ML Kit, which
     * returns the formats set in the options.
     */
    public Task<List<Barcode>> process(InputImage image) {
        Task<List<Barcode>> task = new Task<>();
        if (closed) {
            task.setException(new IllegalStateException("BarcodeScanner is closed"));
            return task;
        }
        // Read before handing on: the caller may close the frame once the task ends.
        byte[] luminance;
        int width;
        int height;
        try {
            Image.Plane y = image.mediaImage.getPlanes()[0];
            width = image.getWidth();
            height = image.getHeight();
            luminance = packedLuminance(y, width, height);
        } catch (RuntimeException e) {
            task.setException(e);
            return task;
        }
        worker.execute(() -> {
            try {
                task.setResult(decode(luminance, width, height));
            } catch (RuntimeException e) {
                task.setException(e);
            }
        });
        return task;
    }

    static byte[] packedLuminance(Image.Plane plane, int width, int height) {
        ByteBuffer buffer = plane.getBuffer().duplicate();
        int rowStride = plane.getRowStride();
        int pixelStride = plane.getPixelStride();
        byte[] out = new byte[width * height];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                out[row * width + col] = buffer.get(row * rowStride + col * pixelStride);
            }
        }
        return out;
    }

    static List<Barcode> decode(byte[] luminance, int width, int height) {
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(luminance, width, height, 0, 0, width, height, false);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        List<Barcode> barcodes = new ArrayList<>();
        try {
            for (Result result : new QRCodeMultiReader().decodeMultiple(new BinaryBitmap(new HybridBinarizer(source)), hints)) {
                barcodes.add(new Barcode(Barcode.FORMAT_QR_CODE, result.getText(), box(result.getResultPoints())));
            }
        } catch (NotFoundException none) {
            // no code in this frame
        }
        return barcodes;
    }

    /**
     * The box spans only zxing's result points (for a QR code, its finder pattern centres), so it
     * is smaller than the whole code, which ML Kit's box covers.
     */
    static Rect box(ResultPoint[] points) {
        if (points == null || points.length == 0) {
            return new Rect();
        }
        float left = Float.MAX_VALUE, top = Float.MAX_VALUE, right = -Float.MAX_VALUE, bottom = -Float.MAX_VALUE;
        for (ResultPoint point : points) {
            left = Math.min(left, point.getX());
            top = Math.min(top, point.getY());
            right = Math.max(right, point.getX());
            bottom = Math.max(bottom, point.getY());
        }
        return new Rect((int) left, (int) top, (int) right, (int) bottom);
    }

    @Override
    public void close() {
        closed = true;
        worker.shutdown();
    }
}
