package unnamed;

import android.content.Context;

import java.util.Set;

/**
 * Stateless pass-through: each PlayerApi call goes to a singleton. initialize, releaseAll and
 * setTaskConfig go to PlayDispatcher. Playback, tag, string and callback calls go to PlayManager.
 * Because this class keeps no state, any number of instances behave the same.
 */
public class AudioPlayerFacade implements PlayerApi {
    @Override
    public void clear() {
        PlayManager.getInstance().clear();
    }

    @Override
    public boolean isPlaying() {
        return PlayManager.getInstance().isPlaying();
    }

    @Override
    public void registerCallback(PlayCallback playCallback) {
        PlayManager.getInstance().registerCallback(playCallback);
    }

    @Override
    public void stopPlayback() {
        PlayManager.getInstance().stopPlayback();
    }

    @Override
    public void stopByTag(String str) {
        PlayManager.getInstance().stopByTag(str);
    }

    @Override
    public String queryString(String str, int i) {
        return PlayManager.getInstance().queryString(str, i);
    }

    @Override
    public void releaseAll() {
        PlayDispatcher.getInstance().releaseAll();
    }

    @Override
    public int getStatusCode(String str) {
        return 0;
    }

    @Override
    public Set<PlayCallback> getCallbacks() {
        return PlayManager.getInstance().getCallbacks();
    }

    @Override
    public void unregisterCallback(PlayCallback playCallback) {
        PlayManager.getInstance().unregisterCallback(playCallback);
    }

    @Override
    public void putString(String str, String str2) {
        PlayManager.getInstance().putString(str, str2);
    }

    @Override
    public void pause() {
        PlayManager.getInstance().pause();
    }

    @Override
    public void initialize(Context context, AppConfig appConfig) {
        PlayDispatcher.getInstance().initialize(context, appConfig);
    }

    @Override
    public void setCallbacks(Set<PlayCallback> set) {
        PlayManager.getInstance().setCallbacks(set);
    }

    @Override
    public void setEventListener(NaviCallback naviCallback) {
        PlayManager.getInstance().setEventListener(naviCallback);
    }

    @Override
    public void removeTag(String str) {
        PlayManager.getInstance().removeTag(str);
    }

    @Override
    public void setTaskConfig(ResultCallback resultCallback) {
        PlayDispatcher.getInstance().setTaskConfig(resultCallback);
    }
}
