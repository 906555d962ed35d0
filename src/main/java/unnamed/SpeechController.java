/*
 * Wraps the shared TtsEngine singleton. The constructor configures it from the AppEnvironment,
 * installs a listener that forwards result text to the settable callback, and starts
 * initialization. Speak, play, cancel and voice-selection calls go to the engine at once when it
 * reports initialized, and are otherwise handed to runWhenReady. JSON helpers turn a string array
 * into sequential speak calls and map a numeric type or a saved preference to the voice names
 * "aijia" and "aiqi".
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeechController {
    public SpeechResultCallback callback;
    public final TtsEngine engine;

    /**
     * Reads the outer callback field on every result, so setCallback can change the target at any
     * time, and results are dropped while it is null.
     */
    public class ForwardingListener implements EngineListener {
        public ForwardingListener() {
        }

        @Override
        public void onResult(String text) {
            if (callback != null) {
                callback.callback(text);
            }
        }
    }

    public SpeechController(AppEnvironment env) {
        engine = TtsEngine.getInstance();
        engine.setup(env.getApplication(), env.getConfig());
        // The listener is attached before initialize is called.
        engine.setEngineListener(new ForwardingListener());
        engine.initialize();
    }

    /**
     * Targets of the deferred lambdas passed to runWhenReady below.
     */
    private void speakInternal(String text, boolean ok) {
        engine.speak(text);
    }

    private void playWithVoiceInternal(String text, String type, boolean ok) {
        engine.playWithVoice(text, type);
    }

    private void cancelSpeechInternal(String uuid, boolean ok) {
        engine.cancel(uuid);
    }

    public void setCallback(SpeechResultCallback cb) {
        callback = cb;
    }

    public void playWithVoice(String text, String type) {
        if (engine.isInitialized()) {
            engine.playWithVoice(text, type);
        } else {
            engine.runWhenReady((ok) -> playWithVoiceInternal(text, type, ok));
        }
    }

    public void addListener(PlayCallback cb) {
        engine.addListener(cb);
    }

    public void stop() {
        engine.stop();
    }

    /**
     * Speaks each element in order through speakText, so ["a","b"] speaks "a" then "b". A
     * JSONException stops the remaining items silently, and items already passed on are not
     * withdrawn.
     */
    public final void speakJsonArray(String json) {
        try {
            JSONArray arr = new JSONArray(json);
            for (int i = 0; i < arr.length(); i++) {
                String item = arr.getString(i);
                speakText(item);
            }
        } catch (JSONException ignored) {
        }
    }

    public void speakJson(String json) {
        // Null or empty input is skipped without touching the engine.
        if (!TextUtils.isEmpty(json)) {
            speakJsonArray(json);
        }
    }

    public void pauseSpeech() {
        engine.pause();
    }

    public boolean isSpeaking() {
        return engine.hasAudio();
    }

    public void speakText(String text) {
        if (engine.isInitialized()) {
            engine.speak(text);
        } else {
            engine.runWhenReady((ok) -> speakInternal(text, ok));
        }
    }

    public void resumeSpeech() {
        engine.resume();
    }

    public void removeListener(PlayCallback cb) {
        engine.removeListener(cb);
    }

    public void replaceAndSpeakJson(String json) {
        if (!TextUtils.isEmpty(json)) {
            // Pauses current playback before queuing the new items.
            pauseSpeech();
            speakJsonArray(json);
        }
    }

    public int resolveVoiceFromJson(String json) {
        String voiceKey = "";
        if (TextUtils.isEmpty(json)) {
            // -2 marks null or empty input, separate from whatever setVoice returns.
            return -2;
        }
        int type = 0;
        try {
            // Unparsable JSON or a missing "type" leaves type at 0.
            type = new JSONObject(json).optInt("type");
        } catch (Exception ignored) {
        }
        // For example, {"type":2} selects "aiqi". Any other type passes an empty key to setVoice,
        // whose result is returned.
        if (type == 1) {
            voiceKey = "aijia";
        } else if (type == 2) {
            voiceKey = "aiqi";
        }
        return engine.setVoice(voiceKey);
    }

    /**
     * Returns -1 while the PlaybackController is not ready (its isEmpty) or for an unknown saved voice. An unset
     * preference counts as "aijia" and gives 1; "aiqi" gives 2.
     */
    public int getSavedVoiceType() {
        // Returns -1 whenever the PlaybackController service's isEmpty is false.
        if (!ServiceLocator.getService(PlaybackController.class).isEmpty()) {
            return -1;
        }
        String v = SettingsHelper.getInstance().getPreferences().getString("aliTtsVoice", "aijia");
        if ("aijia".equals(v)) {
            return 1;
        }
        if ("aiqi".equals(v)) {
            return 2;
        }
        return -1;
    }

    public void cancelSpeech(String uuid) {
        // Cancels by uuid, deferring the call through runWhenReady if the engine is not yet
        // initialized.
        if (engine.isInitialized()) {
            engine.cancel(uuid);
        } else {
            engine.runWhenReady((ok) -> cancelSpeechInternal(uuid, ok));
        }
    }

    public boolean isReady() {
        return engine.isInitialized();
    }

    public String convertText(String text, int type) {
        return engine.applyTextRules(text, type);
    }

    /**
     * Chooses the voice ("aijia", "aiqi") and keeps it.
     */
    public void selectVoice(String voiceName) {
        if (engine.isInitialized()) {
            engine.setVoice(voiceName);
        } else {
            // On the deferred path the voice is set only when the ready callback reports ok, and
            // nothing happens otherwise.
            engine.runWhenReady((ok) -> {
                if (ok) {
                    engine.setVoice(voiceName);
                }
            });
        }
    }
}
