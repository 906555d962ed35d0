// Stand-in for CameraX's ProcessCameraProvider (androidx.camera:camera-lifecycle, not served).
// There is no camera device here: the provider binds use cases to one stand-in back camera
// (zoom 1x to 4x, torch, focus requests kept) and hands the frames it is given (deliverFrame:
// what the device would capture) to every bound ImageAnalysis. Binding stops at the owner's
// destroy, as CameraX does.
package androidx.camera.lifecycle;

import android.content.Context;
import android.media.Image;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.UseCase;
import androidx.camera.core.ZoomState;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.List;

public final class ProcessCameraProvider {
    static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();

    public final List<UseCase> bound = new ArrayList<>();
    public DeviceCamera camera;

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return Futures.immediateFuture(INSTANCE);
    }

    public synchronized Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            throw new IllegalArgumentException("Trying to bind to a destroyed lifecycle");
        }
        for (UseCase useCase : useCases) {
            // Throws for a use case bound before, even to the same owner; CameraX throws only when
            // it is bound to another lifecycle.
            if (bound.contains(useCase)) {
                throw new IllegalStateException("Use case already bound");
            }
        }
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            // Any owner's destroy unbinds every use case here, whereas CameraX unbinds only that
            // owner's.
            if (event == Lifecycle.Event.ON_DESTROY) {
                unbindAll();
            }
        });
        for (UseCase useCase : useCases) {
            bound.add(useCase);
        }
        // The first selector's lens is kept, and later selectors are ignored until unbindAll.
        if (camera == null) {
            camera = new DeviceCamera(selector.lensFacing);
        }
        return camera;
    }

    public synchronized void unbindAll() {
        bound.clear();
        camera = null;
    }

    /** A frame the camera captured, to each bound analysis; the number that took it. */
    public int deliverFrame(Image image, int rotationDegrees) {
        List<UseCase> targets;
        synchronized (this) {
            targets = new ArrayList<>(bound);
        }
        int taken = 0;
        for (UseCase useCase : targets) {
            if (useCase instanceof ImageAnalysis && ((ImageAnalysis) useCase).deliver(image, rotationDegrees)) {
                taken++;
            }
        }
        return taken;
    }

    /** The stand-in device camera. */
    public static final class DeviceCamera implements Camera, CameraControl, CameraInfo {
        public static final float MIN_ZOOM = 1f;
        public static final float MAX_ZOOM = 4f;

        public final int lensFacing;
        public final MutableLiveData<ZoomState> zoom = new MutableLiveData<>();
        public boolean torch;
        public FocusMeteringAction lastFocus;

        DeviceCamera(int lensFacing) {
            this.lensFacing = lensFacing;
            setZoomRatio(MIN_ZOOM);
        }

        static ZoomState zoomState(float ratio) {
            return new ZoomState() {
                @Override
                public float getZoomRatio() {
                    return ratio;
                }

                @Override
                public float getMaxZoomRatio() {
                    return MAX_ZOOM;
                }

                @Override
                public float getMinZoomRatio() {
                    return MIN_ZOOM;
                }
            };
        }

        @Override
        public CameraControl getCameraControl() {
            return this;
        }

        @Override
        public CameraInfo getCameraInfo() {
            return this;
        }

        @Override
        public LiveData<ZoomState> getZoomState() {
            return zoom;
        }

        @Override
        public void setZoomRatio(float ratio) {
            // Out-of-range ratios throw here, whereas CameraX fails the future it returns instead.
            if (ratio < MIN_ZOOM || ratio > MAX_ZOOM) {
                throw new IllegalArgumentException("zoom ratio out of range: " + ratio);
            }
            // LiveData takes a value at once on the main thread, else posts it there.
            if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
                zoom.setValue(zoomState(ratio));
            } else {
                zoom.postValue(zoomState(ratio));
            }
        }

        @Override
        public void enableTorch(boolean torch) {
            this.torch = torch;
        }

        @Override
        public void startFocusAndMetering(FocusMeteringAction action) {
            lastFocus = action;
        }
    }
}
