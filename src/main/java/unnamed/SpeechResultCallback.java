package unnamed;

/**
 * Gets the speech engine's results (its events, as JSON).
 */
public interface SpeechResultCallback {
    void callback(String result);
}
