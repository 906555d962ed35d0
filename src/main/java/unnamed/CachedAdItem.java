package unnamed;

/**
 * A cached ad creative: the id (the creative's MD5) and the local file that holds it.
 */
public class CachedAdItem {
    public String id;
    public String filePath;
}
