/*
 * Plays mono 16-bit PCM bytes through an Android AudioTrack built once for the sample rate given
 * to the constructor. The playing flag gates the flow: play() starts the track only if it
 * initialized, write() drops audio until then, and stop() clears the flag before stopping and
 * flushing.
 */
package unnamed;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class PcmAudioPlayer {
    public final AudioTrack audioTrack;
    public boolean playing = false;

    public PcmAudioPlayer(int hz) {
        audioTrack = createAudioTrack(hz);
    }

    /**
     * In stream mode the track write blocks until the bytes are queued; audio passed while not
     * playing is discarded.
     */
    public synchronized void write(byte[] audio) {
        if (!playing)
            return;

        audioTrack.write(audio, 0, audio.length);
    }

    public boolean play() {
        if (playing)
            return true;

        if (audioTrack.getState() != AudioTrack.STATE_INITIALIZED)
            return false;

        playing = true;
        audioTrack.play();
        return true;
    }

    /**
     * Reports the track's own play state, which can differ from the playing flag.
     */
    public boolean isPlaying() {
        return audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
    }

    public void stop() {
        if (!playing)
            return;

        try {
            // Clearing the flag first makes later write calls return without touching the stopped
            // track.
            playing = false;
            audioTrack.stop();
            audioTrack.flush();
        } catch (IllegalStateException e) {
            ErrorLogger.log(e);
        }
    }

    public AudioTrack createAudioTrack(int hz) {
        int mindBufferSize = AudioTrack.getMinBufferSize(hz, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // getMinBufferSize returns zero or a negative error code for unsupported parameters, so
        // 10240 bytes is used instead.
        if (mindBufferSize <= 0) {
            mindBufferSize = 1024 * 10;
        }

        final AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                .build();
        final AudioFormat audioFormat = new AudioFormat.Builder()
                .setChannelMask(AudioFormat.CHANNEL_OUT_MONO)
                .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                .setSampleRate(hz)
                .build();
        // Doubles the minimum buffer, so the fallback case yields 20480 bytes.
        return new AudioTrack(audioAttributes, audioFormat,
                mindBufferSize * 2,
                AudioTrack.MODE_STREAM,
                AudioManager.AUDIO_SESSION_ID_GENERATE);
    }

}
