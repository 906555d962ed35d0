package unnamed;

/**
 * Whether the location service records a trace, and how many points it holds.
 */
public class LocationState {
    public final boolean recording;
    public final int pointCount;

    public LocationState(boolean recording, int pointCount) {
        this.recording = recording;
        this.pointCount = pointCount;
    }
}
