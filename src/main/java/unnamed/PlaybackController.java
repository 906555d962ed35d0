/*
 * Declares a string-based playback list: collection-style size, add, remove, index and keyed
 * access, plus playing state, selection, reset, PlayCallback listeners and a speech result
 * callback.
 */
package unnamed;

public interface PlaybackController {
    int size();

    void clear();

    boolean isEmpty();

    void add(String element);

    int indexOf(String element);

    boolean isPlaying();

    void remove(String element);

    void put(String element, String index);

    void select(String position);

    void addListener(PlayCallback listener);

    void removeListener(PlayCallback listener);

    void reset();

    void setCallback(SpeechResultCallback callback);

    String get(String element, int index);
}
