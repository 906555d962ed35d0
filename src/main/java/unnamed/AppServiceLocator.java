package unnamed;

public class AppServiceLocator {
    /**
     * Returns the config held by the TtsEngine singleton on every call.
     */
    public static AppConfig getSharedStore() {
        return TtsEngine.getInstance().getConfig();
    }
}
