package unnamed;

/**
 * One record of a media container's index: where its data starts and how long it is.
 */
public class BaseIndexRecord {
    public long offset;
    public long length;
}
