package unnamed;

/**
 * A recording known by its id.
 */
public interface RecordSession {
    long getId();
}
