/*
 * Runs CameraX frames through an ML Kit scanner restricted to QR codes. Once detection is judged
 * stable, it reports that frame's barcodes together with a bitmap of the frame. Each frame's
 * result is handled on the executor given by setExecutor, and the frame is closed when its scan
 * task completes. A result is reported once: closeScanner clears enabled and closes the scanner,
 * then notifyResult posts to the listener on the main thread. The timing fields are shared across
 * frames and callbacks and are volatile.
 */
package com.valdevia.multiscan.analyser;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.media.Image;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.ZoomSuggestionOptions;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import java.util.List;
import java.util.concurrent.Executor;

import unnamed.BarcodeScanListener;
import unnamed.ImageConverter;
import unnamed.Logger2;

public class BarcodeAnalyser implements ImageAnalysis.Analyzer {
    public final BarcodeScanner scanner;
    public volatile long firstDetectTime;
    public volatile long lastChangeTime;
    public volatile int lastBarcodeCount;
    public Executor executor;
    public BarcodeScanListener resultListener;
    public volatile boolean enabled = true; // 控制是否继续分析
    // 主线程 Handler
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public BarcodeAnalyser(ZoomSuggestionOptions.ZoomCallback zoomCallback) {
        BarcodeScannerOptions.Builder builder = new BarcodeScannerOptions.Builder();
        builder.setBarcodeFormats(Barcode.FORMAT_QR_CODE);
        // Zoom suggestions are enabled only when a callback is given.
        if (zoomCallback != null) {
            ZoomSuggestionOptions zoomOpts = new ZoomSuggestionOptions.Builder(zoomCallback).build();
            builder.setZoomSuggestionOptions(zoomOpts);
        }
        this.scanner = BarcodeScanning.getClient(builder.build());
    }

    @SuppressLint("UnsafeOptInUsageError")
    @Override
    public void analyze(@NonNull ImageProxy imageProxy) {
        try {

            Image mediaImage = imageProxy.getImage();
            // The proxy must be closed on every path, or CameraX stops delivering new frames.
            if (mediaImage == null) {
                imageProxy.close();
                return; // 图像为空，不进行分析
            }

            // 使用 ML Kit 的 fromMediaImage 方法处理图像
            InputImage image = InputImage.fromMediaImage(mediaImage, imageProxy.getImageInfo().getRotationDegrees());
            // The proxy stays open until the task completes, so handleBarcodes can still turn it
            // into a bitmap.
            scanner.process(image)
                    .addOnSuccessListener(executor, barcodes -> {
                        handleBarcodes(imageProxy, barcodes);
                    })
                    .addOnCompleteListener(executor, task -> imageProxy.close());

        } catch (Exception e) {
            // A synchronous failure closes the frame here, since no completion listener was
            // attached.
            imageProxy.close();
            Logger2.logError(e);
        }
    }

    // 识别结果持续超过 1 秒，或数量在 200 毫秒后未变化时回调
    private void handleBarcodes(ImageProxy imageProxy, List<Barcode> barcodes) {
        // Frames with no barcodes leave the timing state untouched, and nothing happens once the
        // analyser is disabled.
        if (!barcodes.isEmpty() && enabled) {
            if (firstDetectTime == 0) {
                firstDetectTime = SystemClock.elapsedRealtime();
            }
            // This is a hard limit: more than 1000 ms after the first detection, the current frame
            // is reported whatever its barcode count.
            if (SystemClock.elapsedRealtime() - firstDetectTime > 1000) {
                closeScanner();
                notifyResult(imageProxy, barcodes);
                return;
            }

            long currentTime = SystemClock.elapsedRealtime();
            // lastChangeTime starts at 0, so the first detected frame records its count and
            // returns. For example, with 2 codes at time T, a frame at T+100 is ignored, and a
            // frame at T+250 still showing 2 codes is reported; 3 codes there would restart the
            // 200 ms wait.
            if (currentTime - lastChangeTime > 200) {
                if (lastBarcodeCount != barcodes.size()) {
                    lastChangeTime = SystemClock.elapsedRealtime();
                    lastBarcodeCount = barcodes.size();
                    return;
                }
                closeScanner();
                notifyResult(imageProxy, barcodes);
            }
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setExecutor(Executor executor) {
        this.executor = executor;
    }

    @SuppressLint("UnsafeOptInUsageError")
    public final void notifyResult(ImageProxy imageProxy, List<Barcode> barcodes) {
        if (resultListener != null) {
            // The bitmap is made here on the executor thread, while the frame is still open; a
            // null bitmap drops the result.
            final Bitmap bitmap = ImageConverter.toBitmap(imageProxy);
            if (bitmap != null) {
                // 在主线程回调结果
                mainHandler.post(() -> resultListener.onBarcodesScanned(bitmap, barcodes));
            }
        }
    }

    public void setResultListener(BarcodeScanListener listener) {
        this.resultListener = listener;
    }

    public final void closeScanner() {
        enabled = false;
        this.scanner.close();
    }
}
