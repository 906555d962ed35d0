package unnamed;

/**
 * A request RequestManager2 keeps: cleared when dropped, released when finished (by the user or
 * not).
 */
public interface Request2 {
    void clear();

    void release(boolean isReleaseByUser);
}
