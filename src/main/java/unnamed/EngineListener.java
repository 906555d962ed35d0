package unnamed;

/**
 * Gets the speech engine's events, as JSON.
 */
public interface EngineListener {
    void onResult(String text);
}
