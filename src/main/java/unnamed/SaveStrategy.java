package unnamed;

/**
 * Where the picker saves what it records: public media or the app's own, the FileProvider
 * authority sharing it, and the folder.
 */
public class SaveStrategy {
    public final boolean isPublic;
    public final String authority;
    public final String directory;

    public SaveStrategy(boolean isPublic, String authority, String directory) {
        this.isPublic = isPublic;
        this.authority = authority;
        this.directory = directory;
    }
}
