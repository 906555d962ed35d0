package unnamed;

/**
 * A track of a MediaSource.
 */
public class TrackInfo {
}
