// Stand-in for CameraX's CameraControl (camera-core, not served): zoom, torch and focus requests.
package androidx.camera.core;

public interface CameraControl {
    void setZoomRatio(float ratio);

    void enableTorch(boolean torch);

    void startFocusAndMetering(FocusMeteringAction action);
}
