package unnamed;

/**
 * A state of a state machine (BundleState's states).
 */
public interface State {
}
