/*
 * Declares TTS playback: queueing text under an utterance id, stopping all speech or one tag,
 * pausing, setup with a context and AppConfig, and registering PlayCallback listeners that learn
 * each text's result code.
 */
package unnamed;

import android.content.Context;

import java.util.Set;

/**
 * The TTS playback API: listeners, stop, text rules, init and the navigation callback.
 */
public interface PlayerApi {
    void clear();

    boolean isPlaying();

    void registerCallback(PlayCallback playCallback);

    void stopPlayback();

    void stopByTag(String tag);

    String queryString(String message, int soundCount);

    void releaseAll();

    int getStatusCode(String tag);

    Set<PlayCallback> getCallbacks();

    void unregisterCallback(PlayCallback playCallback);

    void putString(String text, String utteranceId);

    void pause();

    void initialize(Context context, AppConfig appConfig);

    void setCallbacks(Set<PlayCallback> callbacks);

    void setEventListener(NaviCallback naviCallback);

    void removeTag(String tag);

    void setTaskConfig(ResultCallback resultCallback);
}
