/*
 * Routed singleton playback service that builds a speech player only for drivers, and only after
 * privacy consent. The player is created on app start when consent is already stored in config, or
 * later when onAgreePrivacy fires. Each PlaybackController call then forwards to it. Until the
 * player exists, every call is a no-op or returns a fallback: the input message, -1 or false.
 */
package unnamed;

import com.valdevia.router.interfaces.annotation.RouterService;

/**
 * 语音播报服务，司机端在同意隐私协议后初始化播报器
 */
@RouterService(interfaces = {PlaybackController.class, ComponentListener.class}, priority = 2200, singleton = true)
public class DriverService extends BaseRouterService implements PlaybackController {
    public SpeechController player;

    @Override
    public void onAppCreate(AppEnvironment appContext) {
        super.onAppCreate(appContext);
        if (mAppContext.getConfig().getValue("isAgreePrivacy", false)) {
            initDriverModule();
        }
    }

    @Override
    public void onAgreePrivacy() {
        super.onAgreePrivacy();
        initDriverModule();
    }

    // Boolean.parseBoolean is true only for "true" in any letter case, so a missing isDriver
    // leaves player null. A repeat call reuses the existing player and only resumes speech.
    public final void initDriverModule() {
        String driver = mAppContext.getConfig().getString("isDriver");
        if (Boolean.parseBoolean(driver)) {
            if (player == null) {
                player = new SpeechController(mAppContext);
            }
            player.resumeSpeech();
        }
    }

    @Override
    public void add(String text) {
        if (player != null) {
            player.speakJson(text);
        }
    }

    @Override
    public void clear() {
        if (player != null) {
            player.stop();
        }
    }

    // Without a player the message comes back unconverted.
    @Override
    public String get(String message, int type) {
        if (player != null) {
            return player.convertText(message, type);
        }
        return message;
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.isSpeaking();
    }

    @Override
    public void addListener(PlayCallback callback) {
        if (player != null) {
            player.addListener(callback);
        }
    }

    @Override
    public void remove(String message) {
        if (player != null) {
            player.cancelSpeech(message);
        }
    }

    @Override
    public void put(String message, String source) {
        if (player != null) {
            player.playWithVoice(message, source);
        }
    }

    @Override
    public void removeListener(PlayCallback callback) {
        if (player != null) {
            player.removeListener(callback);
        }
    }

    @Override
    public void reset() {
        if (player != null) {
            player.pauseSpeech();
        }
    }

    @Override
    public void setCallback(SpeechResultCallback callback) {
        if (player != null) {
            player.setCallback(callback);
        }
    }

    @Override
    public void select(String voiceId) {
        if (player != null) {
            player.selectVoice(voiceId);
        }
    }

    // Returns the player's saved voice type, not a count, or -1 when there is no player.
    @Override
    public int size() {
        if (player != null) {
            return player.getSavedVoiceType();
        }
        return -1;
    }

    // Returns the voice resolved from the JSON source, or -1 without a player.
    @Override
    public int indexOf(String source) {
        if (player != null) {
            return player.resolveVoiceFromJson(source);
        }
        return -1;
    }

    // True when the player exists and reports ready, not when anything is empty.
    @Override
    public boolean isEmpty() {
        return player != null && player.isReady();
    }
}
