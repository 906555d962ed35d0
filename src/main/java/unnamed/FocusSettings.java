package unnamed;

/**
 * The camera's focus settings: the focus modes the set-up can ask for.
 */
public final class FocusSettings {
    public enum Mode {
        AUTO, CONTINUOUS
    }
}
