// Stand-in for CameraX's FocusMeteringAction (camera-core, not served): where to focus.
package androidx.camera.core;

public final class FocusMeteringAction {
    public final MeteringPoint point;

    FocusMeteringAction(MeteringPoint point) {
        this.point = point;
    }

    public static final class Builder {
        final MeteringPoint point;

        public Builder(MeteringPoint point) {
            this.point = point;
        }

        /**
         * Keeps only the point, with no metering modes or auto-cancel duration.
         */
        public FocusMeteringAction build() {
            return new FocusMeteringAction(point);
        }
    }
}
