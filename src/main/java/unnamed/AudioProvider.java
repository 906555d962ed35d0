package unnamed;

/**
 * The source of the in-car audio handed to the CRO module (RecorderManager); CroManager only holds
 * it.
 */
public interface AudioProvider {
}
