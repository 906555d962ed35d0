package unnamed;

/**
 * Whether the main map has loaded: NewMapActivity reports it when its startup finishes and when
 * the map view has loaded.
 */
public class MapStateHelper {
    public static final MapStateHelper INSTANCE = new MapStateHelper();
    public volatile boolean mapLoaded;

    public static MapStateHelper getInstance() {
        return INSTANCE;
    }

    public void onMapLoaded() {
        mapLoaded = true;
    }
}
