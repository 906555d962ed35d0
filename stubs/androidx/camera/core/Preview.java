// Stand-in for CameraX's Preview use case (camera-core, not served): keeps the surface provider
// the preview would draw into; the stand-in camera draws nothing.
package androidx.camera.core;

public final class Preview extends UseCase {
    public SurfaceProvider surfaceProvider;

    public void setSurfaceProvider(SurfaceProvider provider) {
        surfaceProvider = provider;
    }

    public interface SurfaceProvider {
    }

    public static final class Builder {
        public Preview build() {
            return new Preview();
        }
    }
}
