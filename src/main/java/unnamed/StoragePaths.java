package unnamed;

/**
 * The app's folders under its storage root (StorageDirService).
 */
public class StoragePaths {

    /** Where taken photos go; made when missing. */
    public static String getPhotoDirectory() {
        return ServiceLocator.get(StorageDirService.class).getDir("photo").getAbsolutePath();
    }
}
