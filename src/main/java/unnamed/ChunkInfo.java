package unnamed;

/**
 * A chunk of a MediaSource.
 */
public class ChunkInfo {
}
