/*
 * Shares one audio focus hold and the music-stream volume across callers, and passes focus and
 * call-state events on to registered listeners. Callers name themselves with a tag in
 * requestFocus. The system is asked for focus only while no hold is recorded, and later tags
 * simply join the set. abandonFocus removes a tag, and once the set is empty it schedules the
 * release 500 ms later on AudioExecutor, where a new requestFocus cancels it. Adding a listener
 * posts a call-state registration to the UI thread, after which call-state changes reach the
 * registered listeners.
 */
package unnamed;

import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;

import com.autonavi.utils.os.UiExecutor;

import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

public class AudioFocusManager {
    public AudioManager audioManager;
    public PhoneStateListener phoneListener;
    /**
     * Both dispatchers iterate over a HashSet copy of this set, so the order in which listeners
     * are called is not defined.
     */
    public final CopyOnWriteArraySet<AudioFocusListener> listeners = new CopyOnWriteArraySet<>();
    /**
     * Tags of the callers that hold focus; focus is given up only after this set becomes empty.
     */
    public final CopyOnWriteArraySet<String> tags = new CopyOnWriteArraySet<>();
    /**
     * Last result from requestAudioFocus, or -1 when no request is held; any value above 0
     * (granted 1 or delayed 2) counts as held.
     */
    public int focusResult = -1;
    /**
     * Set once the call-state listener is registered, so registerPhoneListener registers it only
     * once; nothing in this class clears it.
     */
    public AtomicBoolean phoneListening = new AtomicBoolean(false);
    // Gives up audio focus once no tag holds it any more.
    public Runnable abandonFocusTask = new Runnable() {
        @Override
        public void run() {
            synchronized (AudioFocusManager.this) {
                // Rechecked under the same lock requestFocus holds, so a tag added after this task
                // was posted keeps focus.
                if (!AudioFocusManager.this.tags.isEmpty()) {
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (AudioFocusManager.this.focusRequest != null) {
                        AudioFocusManager.this.audioManager.abandonAudioFocusRequest(AudioFocusManager.this.focusRequest);
                    }
                } else {
                    AudioFocusManager.this.audioManager.abandonAudioFocus(AudioFocusManager.this.focusChangeListener);
                }
                // Going back to -1 makes the next requestFocus ask the system again instead of
                // reusing the old result.
                AudioFocusManager.this.focusResult = -1;
            }
        }
    };
    public AudioManager.OnAudioFocusChangeListener focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (AudioFocusManager.this.listeners.isEmpty()) {
                return;
            }
            Iterator it = new HashSet(AudioFocusManager.this.listeners).iterator();
            while (it.hasNext()) {
                ((AudioFocusListener) it.next()).onFocusChange(focusChange);
            }
        }
    };
    public AudioFocusRequest focusRequest;
    // Also initializes audioManager.
    public final int maxVolume = (this.audioManager = (AudioManager) ServiceLocator.getService(AppProvider.class).getEnvironment().getContext().getSystemService("audio")).getStreamMaxVolume(AudioManager.STREAM_MUSIC);

    /**
     * Callback for both event sources: focus changes from the system and call-state changes from
     * TelephonyManager.
     */
    public interface AudioFocusListener {
        void onCallStateChanged(int state, String phoneNumber);

        void onFocusChange(int focusChange);
    }

    public void onVolumeChanged(int volume) {
    }

    /**
     * The instance, and with it the AudioManager lookup through ServiceLocator, is created when
     * getInstance is first called, so the app provider must be available by then.
     */
    public static class InstanceHolder {
        public static final AudioFocusManager instance = new AudioFocusManager();

        public static AudioFocusManager getInstance() {
            return instance;
        }
    }

    public static AudioFocusManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Scales a 0..1 fraction to a stream index and truncates it; for example, 0.5 with a maximum
     * of 15 sets 7.
     */
    public void setVolume(float percent) {
        this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (this.maxVolume * percent), AudioManager.FLAG_PLAY_SOUND);
    }

    public int getVolume() {
        return this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public int getMaxVolume() {
        return this.maxVolume;
    }

    /**
     * Returns the focus result, and callers treat a value above 0 as success. The delayed abandon
     * is cancelled first, so a release posted by abandonFocus within the last 500 ms is dropped
     * and the held focus is reused. For example, tag A gets 1 from the system, and tag B then
     * returns 1 at once without a second system request.
     */
    public synchronized int requestFocus(@NonNull String str, boolean z) {
        AudioExecutor.getInstance().removeCallbacks(this.abandonFocusTask);
        int i = this.focusResult;
        if (i > 0) {
            this.tags.add(str);
            return i;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // z picks transient gain that allows ducking (3) over plain transient gain (2).
            // The request is built once and cached, so on API 26 and later its gain type comes
            // from the first call.
            if (this.focusRequest == null) {
                this.focusRequest = new AudioFocusRequest.Builder(z ? AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK : AudioManager.AUDIOFOCUS_GAIN_TRANSIENT).setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build()).setAcceptsDelayedFocusGain(true).setOnAudioFocusChangeListener(this.focusChangeListener).build();
            }
            this.focusResult = this.audioManager.requestAudioFocus(this.focusRequest);
        } else {
            this.focusResult = this.audioManager.requestAudioFocus(this.focusChangeListener, AudioManager.STREAM_MUSIC, z ? AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK : AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
        // Tags are recorded only on success, so a failed request (0) leaves focusResult at 0 and
        // the next call asks again.
        if (this.focusResult > 0) {
            this.tags.add(str);
        }
        return this.focusResult;
    }

    /**
     * Returns whether the tag was held; the release is posted whenever the set ends up empty, even
     * if the tag was unknown.
     */
    public synchronized boolean abandonFocus(String str) {
        boolean remove;
        remove = this.tags.remove(str);
        if (this.tags.isEmpty()) {
            AudioExecutor.getInstance().postDelayed(this.abandonFocusTask, 500L);
        }
        return remove;
    }

    /**
     * Null is ignored; every add, new or repeated, posts a registration attempt that
     * registerPhoneListener drops when it is already listening.
     */
    public boolean addListener(AudioFocusListener audioFocusListener) {
        if (audioFocusListener != null) {
            synchronized (this.listeners) {
                boolean add = this.listeners.add(audioFocusListener);
                postRegisterPhoneListener();
                return add;
            }
        }
        return false;
    }

    public final void postRegisterPhoneListener() {
        UiExecutor.post(new Runnable() {
            @Override
            public final void run() {
                AudioFocusManager.this.registerPhoneListener();
            }
        });
    }

    /**
     * Runs on the UI thread; locking on listeners, the monitor addListener also uses, keeps the
     * empty check and the flag update together.
     */
    private void registerPhoneListener() {
        synchronized (this.listeners) {
            if (this.listeners.isEmpty()) {
                return;
            }
            if (this.phoneListening.get()) {
                return;
            }
            TelephonyManager telephonyManager = (TelephonyManager) ServiceLocator.getService(AppProvider.class).getEnvironment().getContext().getSystemService("phone");
            if (telephonyManager != null) {
                // Only call state changes arrive.
                telephonyManager.listen(getPhoneStateListener(), PhoneStateListener.LISTEN_CALL_STATE);
                this.phoneListening.set(true);
            }
        }
    }

    /**
     * Creates one listener lazily under this object's lock and returns that same instance on later
     * calls.
     */
    public final synchronized PhoneStateListener getPhoneStateListener() {
        if (this.phoneListener == null) {
            this.phoneListener = new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String incomingNumber) {
                    if (AudioFocusManager.this.listeners.isEmpty()) {
                        return;
                    }
                    Iterator it = new HashSet(AudioFocusManager.this.listeners).iterator();
                    while (it.hasNext()) {
                        ((AudioFocusListener) it.next()).onCallStateChanged(state, incomingNumber);
                    }
                }
            };
        }
        return this.phoneListener;
    }
}
