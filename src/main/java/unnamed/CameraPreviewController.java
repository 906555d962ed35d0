/*
 * Connects a CameraX back-camera preview and image-analysis stream to a barcode analyser, and
 * handles torch, zoom and tap-to-focus. The constructor casts the context to a LifecycleOwner,
 * then builds the analyser, the touch handling and the beep player; startCamera later gets the
 * camera provider and binds on the main thread. Each scan result calls beep and then goes to the
 * optional listener. The camera field is set only after a successful bind, so torch, zoom and
 * focus calls do nothing before that. release unbinds and shuts down the analysis thread.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.MeteringPoint;
import androidx.camera.core.MeteringPointFactory;
import androidx.camera.core.Preview;
import androidx.camera.core.ZoomState;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.lifecycle.LifecycleOwner;

import com.valdevia.multiscan.analyser.BarcodeAnalyser;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.mlkit.vision.barcode.ZoomSuggestionOptions;
import com.google.mlkit.vision.barcode.common.Barcode;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public class CameraPreviewController {

    public final Context context;
    public LifecycleOwner lifecycleOwner;
    public PreviewView previewView;
    public Camera camera;
    public BeepPlayer focusOverlay;
    public BarcodeAnalyser barcodeAnalyser;
    public BarcodeScanListener scanListener;
    public ListenableFuture<ProcessCameraProvider> cameraProviderFuture;
    public DecodeOptions settings; // 扫描设置
    /**
     * Position and time of the last single-finger ACTION_DOWN, which processTouchEvent compares
     * against to tell a tap from a drag.
     */
    public float touchDownX, touchDownY;
    public long touchDownTime;
    /**
     * True while the current single-finger gesture can still count as a tap.
     */
    public boolean tapPending;
    /**
     * Analysis thread of the current binding; startCamera replaces it each time and shuts down the
     * old one.
     */
    private ExecutorService analysisExecutor;

    public CameraPreviewController(Context context, PreviewView previewView, DecodeOptions settings) {
        this.context = context;
        this.previewView = previewView;
        this.settings = settings;
        initialize();
    }

    public void setScanEnabled(boolean enabled) {
        barcodeAnalyser.setEnabled(enabled);
    }

    public void setScanListener(BarcodeScanListener listener) {
        this.scanListener = listener;
    }

    public final void initialize() {
        // Throws ClassCastException unless the context is a LifecycleOwner; settings must also be
        // non-null, since the setup methods read it without a check.
        this.lifecycleOwner = (LifecycleOwner) context;
        setupBarcodeAnalyser();
        setupTouchListener();
        setupFocusOverlay();
    }

    public final void setupFocusOverlay() {
        focusOverlay = new BeepPlayer(context);
        focusOverlay.setSoundEnabled(settings.isSoundEnabled());
        focusOverlay.setVibrateEnabled(settings.isVibrateEnabled());
    }

    public final void setupBarcodeAnalyser() {
        // With auto-zoom off, the analyser gets a null callback; with it on, a suggested ratio
        // goes to applyZoomRatio, which reports false until a camera is bound.
        ZoomSuggestionOptions.ZoomCallback zoomCallback = null;
        if (settings.isAutoZoomEnabled()) {
            zoomCallback = f -> applyZoomRatio(f);
        }

        barcodeAnalyser = new BarcodeAnalyser(zoomCallback);
        barcodeAnalyser.setEnabled(true);
        // The listener reads focusOverlay and scanListener only when a result arrives, so each can
        // be set or replaced after this call; with no scanListener a result only beeps.
        barcodeAnalyser.setResultListener(new BarcodeScanListener() {
            @Override
            public void onBarcodesScanned(Bitmap bitmap, List<Barcode> barcodes) {
                focusOverlay.beep();
                if (scanListener != null) {
                    scanListener.onBarcodesScanned(bitmap, barcodes);
                }
            }
        });
    }

    /**
     * The work is done in a listener that runs on the main looper through HandlerExecutor once the
     * provider future completes.
     */
    public void startCamera() {
        cameraProviderFuture = ProcessCameraProvider.getInstance(context);
        cameraProviderFuture.addListener(new Runnable() {
            @Override
            public void run() {
                try {
                    // The future is already complete when the listener runs, so get returns
                    // without waiting.
                    ProcessCameraProvider cameraProvider = cameraProviderFuture.get();

                    Preview preview = new Preview.Builder().build();
                    preview.setSurfaceProvider(previewView.getSurfaceProvider());

                    CameraSelector cameraSelector = new CameraSelector.Builder()
                            .requireLensFacing(CameraSelector.LENS_FACING_BACK)
                            .build();

                    // With keep-only-latest, frames that arrive while the analyser is busy are
                    // dropped rather than queued.
                    ImageAnalysis imageAnalysis = new ImageAnalysis.Builder()
                            .setTargetResolution(
                                    ResolutionUtils.getTargetResolution(context)
                            )
                            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                            .build();

                    // The new thread is recorded before the old one is shut down, so
                    // analysisExecutor always refers to the thread given to the new analysis use
                    // case.
                    ExecutorService threadExecutor = Executors.newSingleThreadExecutor();
                    ExecutorService previousExecutor = analysisExecutor;
                    analysisExecutor = threadExecutor;

                    imageAnalysis.setAnalyzer(threadExecutor, barcodeAnalyser);
                    barcodeAnalyser.setExecutor(threadExecutor);
                    // On a restart, earlier use cases are unbound so that only this preview and
                    // analysis stay bound to the lifecycle.
                    if (camera != null) {
                        cameraProviderFuture.get().unbindAll();
                    }
                    // shutdown lets frames already queued on the old thread finish but accepts no
                    // new ones.
                    if (previousExecutor != null) {
                        previousExecutor.shutdown();
                    }
                    // Any exception in this block is swallowed, so a failed bind leaves camera as
                    // it was, which is null on a first start.
                    camera = cameraProvider.bindToLifecycle(lifecycleOwner, cameraSelector, imageAnalysis, preview);
                } catch (Exception ignored) {
                }
            }
        }, new HandlerExecutor(new Handler(context.getMainLooper())));
    }

    /**
     * Rebuilding the analyser applies the current auto-zoom setting and re-enables scanning before
     * the new bind.
     */
    public void restartCamera() {
        unbindCamera();
        setupBarcodeAnalyser();
        startCamera();
    }

    /**
     * Does nothing if startCamera was never called; otherwise get blocks the calling thread until
     * the provider is available.
     */
    public void unbindCamera() {
        if (cameraProviderFuture == null) {
            return;
        }
        try {
            cameraProviderFuture.get().unbindAll();
        } catch (Exception ignored) {
        }
    }

    /**
     * The true result only means a camera was bound and the request was sent, not that the ratio
     * took effect.
     */
    private boolean applyZoomRatio(float zoomRatio) {
        if (camera != null) {
            camera.getCameraControl().setZoomRatio(zoomRatio);
            return true; // 成功应用缩放比例
        }
        return false; // 应用缩放比例失败
    }

    public void enableTorch() {
        if (camera == null) {
            return;
        }
        camera.getCameraControl().enableTorch(true);
    }

    public void disableTorch() {
        if (camera == null) {
            return;
        }
        camera.getCameraControl().enableTorch(false);
    }

    /**
     * Clamps to the camera's range, e.g. with min 1 and max 8, 10 becomes 8 and 0.5 becomes 1; if
     * no zoom state is published yet, nothing happens.
     */
    public void setZoom(float zoom) {
        if (camera == null) {
            return;
        }

        ZoomState zoomState = camera.getCameraInfo().getZoomState().getValue();
        if (zoomState != null) {
            float zoomMax = zoomState.getMaxZoomRatio();
            float zoomMin = zoomState.getMinZoomRatio();
            zoom = Math.max(Math.min(zoom, zoomMax), zoomMin);
            camera.getCameraControl().setZoomRatio(zoom);
        }
    }

    /**
     * Tap detection always runs; the pinch detector sees events only when pinch zoom is on, and
     * its result becomes the listener's return value.
     */
    public final void setupTouchListener() {
        ScaleGestureDetector detector = new ScaleGestureDetector(context, scaleListener);
        previewView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                processTouchEvent(event);
                if (settings != null && settings.isPinchZoomEnabled()) {
                    return detector.onTouchEvent(event); // 按设置决定是否处理双指缩放
                }
                return false;
            }
        });
    }


    /**
     * Multiplies the current ratio by the scale factor, e.g. 2.0 times 1.1 asks setZoom for 2.2,
     * which then clamps it; returning true makes the detector measure the next factor from this
     * point.
     */
    public final ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector
            .SimpleOnScaleGestureListener() {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (camera == null) {
                return true;
            }
            ZoomState zoomState = camera.getCameraInfo().getZoomState().getValue();
            if (zoomState != null) {
                float currentZoomRatio = zoomState.getZoomRatio();
                setZoom(currentZoomRatio * detector.getScaleFactor()); // 通过缩放因子调整缩放比例
            }
            return true;
        }
    };

    /**
     * Events with more than one pointer are ignored, so a pinch never ends in a focus.
     */
    public final void processTouchEvent(MotionEvent event) {
        int pointerCount = event.getPointerCount();

        if (pointerCount == 1) { // 单指操作，处理点击事件
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    tapPending = true;
                    touchDownX = event.getX();
                    touchDownY = event.getY();
                    touchDownTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Each move recomputes tapPending from the distance to the down point, e.g.
                    // down at (100,100) and a move to (112,116) gives exactly 20, which is not
                    // below the threshold, so the tap is cancelled; returning closer re-arms it.
                    float smallDisplacementThreshold = 20f; // 小位移阈值
                    float dragDistance = distance(touchDownX, touchDownY, event.getX(), event.getY());
                    boolean isSmallDisplacement = dragDistance < smallDisplacementThreshold;
                    tapPending = isSmallDisplacement;
                    break;
                case MotionEvent.ACTION_UP:
                    // Focus fires only if the finger lifts within 150 ms of touching down.
                    if (tapPending && touchDownTime + 150 > System.currentTimeMillis()) {
                        startFocusAt(event.getX(), event.getY()); // 点击手势，触发聚焦
                    }
                    break;
            }
        }
    }

    /**
     * Euclidean distance between the two points, in the same units as the MotionEvent coordinates.
     */
    public final float distance(float x1, float y1, float x2, float y2) {
        float x = x1 - x2;
        float y = y1 - y2;
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * x and y are view coordinates on previewView; its metering point factory maps them into the
     * camera's space for focus and metering.
     */
    public final void startFocusAt(float x, float y) {
        if (camera == null) {
            return;
        }
        MeteringPointFactory meteringPointFactory = previewView.getMeteringPointFactory();
        MeteringPoint point = meteringPointFactory.createPoint(x, y);
        FocusMeteringAction action = new FocusMeteringAction.Builder(point).build();
        camera.getCameraControl().startFocusAndMetering(action);
    }

    /**
     * Exceptions are swallowed, so a failed unbind still leaves the view and owner references
     * cleared.
     */
    public void release() {
        try {
            previewView = null;
            lifecycleOwner = null;
            unbindCamera();
            if (analysisExecutor != null) {
                analysisExecutor.shutdown();
                analysisExecutor = null;
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Adapts an Android Handler to Executor, so that the provider future's listener runs on that
     * handler's looper.
     */
    public static class HandlerExecutor implements Executor {

        public final Handler handler;

        /**
         * @param handler an Android {@link Handler} that will be used to execute commands.
         */
        public HandlerExecutor(@NonNull Handler handler) {
            this.handler = handler;
        }

        @Override
        public void execute(Runnable command) {
            // post returns false when the looper is quitting; this is reported as a
            // RejectedExecutionException, the usual Executor signal for a refused task.
            if (!handler.post(command)) {
                throw new RejectedExecutionException(handler + " is shutting down");
            }
        }
    }
}
