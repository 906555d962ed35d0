package unnamed;

/**
 * What the native side shares with the AJX pages: the app's ids and environment, the server time,
 * and whether the AJX splash is showing.
 */
public interface AjxBridge {
    String getEid();

    /**
     * The time in ms; fromServer asks for the server's clock.
     */
    long getServerTime(boolean fromServer);

    /**
     * The environment chosen on the device (JSON), "{}" when none was chosen.
     */
    String getEnvConfig();

    /**
     * True once an environment has been chosen on the device.
     */
    boolean isEnvEnabled();

    String getEnvironmentTagValue();

    /**
     * The app's config as JSON.
     */
    String getConfigJsonValue();

    String getChannel();

    String getProductTagValue();

    /**
     * Shows or hides the AJX splash; true when that changed its state.
     */
    boolean setSplashVisible(boolean visible);

    /**
     * Drops the state kept for the pages, when the app exits.
     */
    void release();

    /**
     * True when the page stack already holds pages (they came back with the Activity): the
     * splash is not shown and no home page is opened over them (NewMapActivity).
     */
    default boolean shouldHideSplash(PageManager pageManager) {
        return pageManager.getTopPage().getTop() != null;
    }
}
