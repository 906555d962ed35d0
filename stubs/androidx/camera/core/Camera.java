// Stand-in for CameraX's Camera (camera-core, not served): its control and info.
package androidx.camera.core;

public interface Camera {
    CameraControl getCameraControl();

    CameraInfo getCameraInfo();
}
