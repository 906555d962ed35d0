package unnamed;

/**
 * Takes the navigation TTS to play, as JSON.
 */
public interface NaviCallback {
    void play(String json);
}
