package unnamed;

/**
 * Progress of a request in flight.
 */
public interface RequestTracker {
    void setActive(boolean active);

    void setProgress(int progress);
}
