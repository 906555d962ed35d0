package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The maps set up in the app (NewMapActivity registers its MapSetup), newest last.
 */
public class MapRegistry {
    public static final MapRegistry INSTANCE = new MapRegistry();
    public final List<MapSetup> setups = new CopyOnWriteArrayList<>();

    public static MapRegistry getInstance() {
        return INSTANCE;
    }

    public void register(MapSetup setup) {
        setups.add(setup);
    }
}
