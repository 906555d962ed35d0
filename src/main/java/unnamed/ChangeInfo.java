package unnamed;

/**
 * The timing of an animated page-stack change.
 */
public class ChangeInfo {
    public final long duration;

    public ChangeInfo(long duration) {
        this.duration = duration;
    }
}
