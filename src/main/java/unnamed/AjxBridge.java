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
     * True when the main screen's page stack already shows a page, so the splash goes without a
     * home page being opened.
     */
    boolean shouldHideSplash(PageManager pageManager);

    /**
     * Drops the state kept for the pages, when the app exits.
     */
    void release();
}
