package unnamed;

/**
 * A focus mode of the camera set-up.
 */
public class FocusMode {
    public final FocusSettings.Mode mode;

    public FocusMode(FocusSettings.Mode mode) {
        this.mode = mode;
    }
}
