/*
 * Static helpers that take and release audio focus through one shared AudioManager, plus a cached
 * status bar height. requestAudioFocus stores the listener, and on API 26 and up the
 * AudioFocusRequest, in static fields. abandonAudioFocus later releases focus with those same
 * objects, so the two calls pair up through that shared state. A null context makes either call do
 * nothing, and any exception is logged rather than thrown.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

/**
 * <p>
 * 音频焦点管理器
 */
public class AudioFocusHelper {

    /**
     * Fetched lazily from the first non-null context and reused after that.
     */
    public static AudioManager audioManager;

    public static AudioManager.OnAudioFocusChangeListener focusListener;

    /**
     * Set only on API 26 and up. The older path works through focusListener alone.
     */
    public static AudioFocusRequest focusRequest;

    @TargetApi(8)
    public static void abandonAudioFocus(Context context) {
        if (context == null) {
            return;
        }
        try {
            if (audioManager == null) {
                audioManager = (AudioManager) context
                        .getSystemService(Context.AUDIO_SERVICE);
            }
            if (audioManager == null) {
                return;
            }
            // Release has to use the same object the request used: the AudioFocusRequest on API 26
            // and up, the listener on older releases.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (focusRequest != null){
                    audioManager.abandonAudioFocusRequest(focusRequest);
                }
                focusRequest = null;
            } else {
                if (focusListener != null){
                    audioManager.abandonAudioFocus(focusListener);
                }
            }
            // Cleared on both paths, so a second abandon without a new request does nothing.
            focusListener = null;
        } catch (Exception e) {
            Log2.printStackTrace(e);
        }
    }

    @TargetApi(8)
    public static void requestAudioFocus(Context context, boolean isBackgroundMusic) {
        if (context == null) {
            return;
        }
        try {
            if (audioManager == null) {
                audioManager = (AudioManager) context
                        .getSystemService(Context.AUDIO_SERVICE);
            }
            if (audioManager == null) {
                return;
            }
            // A fresh no-op listener replaces the stored one on each call. After repeated
            // requests, only the latest request can be abandoned.
            focusListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    // focus changes are ignored
                }
            };

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Background music asks for transient focus that lets others duck. Anything else
                // asks for exclusive transient focus. The result of the request is not checked.
                focusRequest = new AudioFocusRequest
                        .Builder(isBackgroundMusic ? AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK : AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE)
                        .setAudioAttributes(new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                .build())
                        .setAcceptsDelayedFocusGain(true)
                        .setOnAudioFocusChangeListener(focusListener)
                        .build();
                audioManager.requestAudioFocus(focusRequest);
            } else {
                // Before API 26 the same choice is made, using the listener and the music stream.
                if (isBackgroundMusic) {
                    audioManager.requestAudioFocus(focusListener,
                            AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
                } else {
                    audioManager.requestAudioFocus(focusListener,
                            AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE);
                }
            }
        } catch (Exception e) {
            Log2.printStackTrace(e);
        }
    }

    public static int statusBarHeight;

    /**
     * 获取 statusBar 高度
     */
    public static int getStatusBarHeight(Context context) {
        // Zero means not yet computed. If the lookup below also gives 0, it runs again on every
        // call.
        if (statusBarHeight != 0) {
            return statusBarHeight;
        }
        int result = 0;
        // Reads the platform's own status_bar_height dimension. A result of 0 means it is absent,
        // and the height stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        statusBarHeight = result;
        return result;
    }

}
