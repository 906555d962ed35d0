package unnamed;

/**
 * Whether the main screen is in the background.
 */
public class BackgroundTracker {
    public static final BackgroundTracker INSTANCE = new BackgroundTracker();
    public volatile boolean inBackground;

    public static BackgroundTracker getInstance() {
        return INSTANCE;
    }

    public void setInBackground(boolean inBackground) {
        this.inBackground = inBackground;
    }
}
