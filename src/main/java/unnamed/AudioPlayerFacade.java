/*
 * Maps each PlayerApi method onto a TtsEngine operation, and several of the methods map onto the
 * same one.
 */
package unnamed;

import android.content.Context;

import java.util.Set;

/**
 * Stateless pass-through: each PlayerApi call goes to the TtsEngine singleton.
 * Because this class keeps no state, any number of instances behave the same.
 */
public class AudioPlayerFacade implements PlayerApi {
    /**
     * clear and stopPlayback both call stop, so the two behave identically.
     */
    @Override
    public void clear() {
        TtsEngine.getInstance().stop();
    }

    @Override
    public boolean isPlaying() {
        return TtsEngine.getInstance().hasAudio();
    }

    @Override
    public void registerCallback(PlayCallback playCallback) {
        TtsEngine.getInstance().addListener(playCallback);
    }

    @Override
    public void stopPlayback() {
        TtsEngine.getInstance().stop();
    }

    /**
     * stopByTag and removeTag both call cancel with the tag, so either one can be used.
     */
    @Override
    public void stopByTag(String str) {
        TtsEngine.getInstance().cancel(str);
    }

    @Override
    public String queryString(String str, int i) {
        return TtsEngine.getInstance().applyTextRules(str, i);
    }

    @Override
    public void releaseAll() {
        TtsEngine.getInstance().releaseAll();
    }

    /**
     * Always returns 0, whatever string is passed; the engine is not consulted.
     */
    @Override
    public int getStatusCode(String str) {
        return 0;
    }

    @Override
    public Set<PlayCallback> getCallbacks() {
        return TtsEngine.getInstance().getListeners();
    }

    @Override
    public void unregisterCallback(PlayCallback playCallback) {
        TtsEngine.getInstance().removeListener(playCallback);
    }

    @Override
    public void putString(String str, String str2) {
        TtsEngine.getInstance().playNaviTts(str, str2);
    }

    @Override
    public void pause() {
        TtsEngine.getInstance().pause();
    }

    /**
     * setup receives the context and config before initialize is called, and that order is kept
     * here.
     */
    @Override
    public void initialize(Context context, AppConfig appConfig) {
        TtsEngine.getInstance().setup(context, appConfig);
        TtsEngine.getInstance().initialize();
    }

    @Override
    public void setCallbacks(Set<PlayCallback> set) {
        TtsEngine.getInstance().addListeners(set);
    }

    @Override
    public void setEventListener(NaviCallback naviCallback) {
        TtsEngine.getInstance().setNaviCallback(naviCallback);
    }

    @Override
    public void removeTag(String str) {
        TtsEngine.getInstance().cancel(str);
    }

    @Override
    public void setTaskConfig(ResultCallback resultCallback) {
        TtsEngine.getInstance().setInitListener(resultCallback);
    }
}
