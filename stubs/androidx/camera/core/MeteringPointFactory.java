// Stand-in for CameraX's MeteringPointFactory (camera-core, not served): view pixels to a
// normalised point of a width x height surface.
package androidx.camera.core;

public class MeteringPointFactory {
    public final float width;
    public final float height;

    public MeteringPointFactory(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public MeteringPoint createPoint(float x, float y) {
        return new MeteringPoint(width > 0 ? x / width : 0, height > 0 ? y / height : 0);
    }
}
