package unnamed;

/**
 * What a diff response holds: the bundle count and total size (of its last group with bundles).
 */
public class ResponseResult {
    public long count;
    public long totalSize;
}
