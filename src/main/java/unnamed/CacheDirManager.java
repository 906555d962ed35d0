package unnamed;

/**
 * The folder cached ad creatives are kept in: the "ad" folder of the app's storage root.
 */
public class CacheDirManager {
    public static final CacheDirManager INSTANCE = new CacheDirManager();

    public static CacheDirManager getInstance() {
        return INSTANCE;
    }

    public String getCacheDir() {
        return ServiceLocator.get(StorageDirService.class).getDir("ad").getAbsolutePath();
    }
}
