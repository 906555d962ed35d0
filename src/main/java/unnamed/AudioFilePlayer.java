/*
 * Plays one local file or http/https URL at a time through a single reused MediaPlayer and reports
 * to an optional LoadListener2. play resets the player, sets itself as the completion and error
 * listener again, signals start, then prepares synchronously and starts playback. Completion
 * reports progress 1 and an error reports onFinished; each first detaches its own callback, so it
 * fires at most once per play.
 */
package unnamed;

import android.media.AudioManager;
import android.media.MediaPlayer;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;

public class AudioFilePlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private static final String TAG = "AudioFilePlayer";

    public MediaPlayer player;
    public LoadListener2 listener;

    public final void notifyStarted() {
        if (listener != null) {
            listener.onStart();
        }
    }

    /**
     * Clearing the error listener before reporting means no further error is reported until play
     * sets the listener again.
     */
    public final void notifyError(AudioException e) {
        player.setOnErrorListener(null);
        if (listener != null) {
            listener.onFinished(e);
        }
    }

    /**
     * Progress 1 is the only value this class ever reports, and it is sent on completion.
     */
    public final void notifyCompleted() {
        player.setOnCompletionListener(null);
        if (listener != null) {
            listener.onProgress(1);
        }
    }

    public AudioFilePlayer() {
        this.player = new MediaPlayer();
    }

    /**
     * Only non-URL paths are checked on disk, so a missing local file throws -6 before the player
     * is touched. prepare is synchronous, so this call blocks until the source is ready, and an
     * IOException from either step surfaces as -9.
     */
    public void play(@NonNull String filePath, double volume) throws AudioException {
        AudioLog.info(TAG, "play: " + filePath);
        if (!filePath.startsWith("http://") && !filePath.startsWith("https://")) {
            File file = new File(filePath);
            if (!file.exists()) {
                throw new AudioException(-6, "AudioFilePlayer file not found: " + filePath);
            }
        }

        // reset returns the shared player to the idle state so setDataSource is allowed. The
        // listeners must be set again each time because the notify methods clear them.
        player.reset();
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);

        // Start is signalled before the source is set, so the listener gets onStart even when
        // preparing then fails.
        notifyStarted();

        try {
            player.setDataSource(filePath);
            player.prepare();

            float value;
            // Only a volume strictly between 0 and 1 is used; anything else falls back to 0.8. So
            // 0.5 plays at 0.5, while 0, 1.0 or 1.7 all play at 0.8.
            if (!(volume <= 0.0) && !(volume >= 1.0)) {
                value = (float) volume;
            } else {
                value = 0.8f;
            }

            AudioFocusManager focusManager = AudioFocusManager.getInstance();
            focusManager.onVolumeChanged(AudioManager.STREAM_MUSIC);
            focusManager.setVolume(value);

            player.setVolume(value, value);
            player.start();
        } catch (IOException ex) {
            throw new AudioException(-9, ex);
        }
    }

    public void pause() {
        if (player.isPlaying()) {
            player.pause();
        }
    }

    public void resume() {
        if (!player.isPlaying()) {
            player.start();
        }
    }

    public boolean stop() {
        AudioLog.info(TAG, "stop.");
        if (this.player.isPlaying()) {
            this.player.stop();
            return true;
        }

        return false;
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void setListener(LoadListener2 listener) {
        this.listener = listener;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        notifyCompleted();
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int stage, int code) {
        notifyError(new AudioException(-1, "play error: " + stage + "/" + code));
        return true;
    }

}
