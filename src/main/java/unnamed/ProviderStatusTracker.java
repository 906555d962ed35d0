package unnamed;

/**
 * Which provider the location fixes come from ("gps" or "network").
 */
public class ProviderStatusTracker {
    public static final ProviderStatusTracker instance = new ProviderStatusTracker();
    public volatile String currentProvider = "";

    public static ProviderStatusTracker getInstance() {
        return instance;
    }

    public void setCurrentProvider(String provider) {
        currentProvider = provider;
    }

    public String getCurrentProvider() {
        return currentProvider;
    }
}
