package unnamed;

/**
 * The check a session checker runs at its interval.
 */
public interface SessionProbe {
    void check();
}
