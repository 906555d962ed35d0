// Stand-in for CameraX's CameraInfo (camera-core, not served): the live zoom state.
package androidx.camera.core;

import androidx.lifecycle.LiveData;

public interface CameraInfo {
    LiveData<ZoomState> getZoomState();
}
