/*
 * Captures 8 kHz mono 16-bit microphone PCM on a dedicated thread and hands each 160-sample frame
 * to registered consumers. It watches for stalls, error codes, short reads and a stopped state,
 * and recovers by rebuilding the AudioRecord or by resetting the recorder manager. start() sets
 * the recording flag, calls initRecord and launches run() on a new thread. On Android Q and up
 * with the remote switch on, a second thread drains copied frames from pcmQueue into a two-minute
 * buffer and logs when that buffer is entirely zero. The silence thread never touches the
 * AudioRecord itself: it sets pendingRestartReason, and the record thread acts on it. A preference
 * entry keeps the first failed start per order, and the next good start reports and clears it.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioRecordingConfiguration;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.ArrayMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;

public class AudioRecorder2 implements Runnable {
    /**
     * Both worker loops use this as their exit condition; start sets it before initRecord so that
     * the retry paths in onRecordStopped and retryInit see an active session.
     */
    public volatile boolean recording;
    public volatile AudioRecord audioRecord;
    /**
     * Prevents double registration on the current AudioRecord; unregisterRecordingCallback clears
     * it, and the stop and restart paths call that before releasing the record.
     */
    public volatile boolean callbackRegistered;
    /**
     * audioSource, clientSilenced and deviceType are written by the recording callback and only
     * read when the silence check builds its log entry.
     */
    public int audioSource;
    public boolean clientSilenced;
    public Thread recordThread;
    public Thread silenceCheckThread;
    public final List<PcmConsumer> pcmConsumers = new ArrayList<>();
    /**
     * Sized by halving getMinBufferSize bytes into shorts and reused for every read, so the next
     * read overwrites what consumers were given.
     */
    public short[] readBuffer;
    /**
     * Start resets these counters. consecutiveErrorCount tracks back-to-back error codes,
     * emptyReadCount back-to-back reads that did not return exactly 160 samples, reInitCount
     * short-read restarts over the whole session, and stopRetryCount delayed retries after a
     * stopped state.
     */
    public int consecutiveErrorCount = 0;
    public int emptyReadCount = 0;
    public int reInitCount = 0;
    public int stopRetryCount = 0;
    /**
     * These timestamps throttle the log entries for error codes, short reads and a non-recording
     * state.
     */
    public long lastErrorCodeTime = 0;
    public long lastShortReadTime = 0;
    public long lastStateErrorTime = 0;
    /**
     * Set just before each read, so checkReadTimeout measures how long that read blocked.
     */
    public long lastReadTime = 0;
    /**
     * Counts consecutive slow full reads in the foreground; two in a row trigger a restart.
     */
    public long silentCheckCount = 0;

    /**
     * Unbounded hand-off of copied frames from the record thread to the silence thread; it is only
     * filled when pcmQueueEnabled.
     */
    public final LinkedBlockingQueue<short[]> pcmQueue = new LinkedBlockingQueue<>();
    /**
     * Holds 960000 samples, which at 8000 Hz is 120 seconds of audio; only the silence thread
     * writes it.
     */
    public final short[] pcmBuffer ;
    public int deviceType = AudioDeviceInfo.TYPE_BUILTIN_MIC;
    public final AudioManager audioManager;
    /**
     * Number of valid samples at the start of pcmBuffer.
     */
    public int bufferedSamples;
    public boolean pcmQueueEnabled;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public PreferenceStore prefs = null;
    /**
     * Replaced in start by the remote readTimeCheck value.
     */
    public long readTimeoutMs = 1000;
    /**
     * The silence thread writes this and the record thread consumes it once, so the restart runs
     * on the thread that does the reads.
     */
    private volatile String pendingRestartReason;

    /**
     * Created only on Android Q and up; registerRecordingCallback returns early below Q, so the
     * null is never registered.
     */
    public AudioManager.AudioRecordingCallback recordingCallback = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
            ? new AudioManager.AudioRecordingCallback() {
        @Override
        public void onRecordingConfigChanged(List<AudioRecordingConfiguration> configs) {
            try {
                StringBuilder sb = new StringBuilder();
                // With several active configurations the fields end up holding the last one's
                // values, while the message gathers all of them.
                for (AudioRecordingConfiguration config : configs) {
                    clientSilenced = config.isClientSilenced();
                    audioSource = config.getAudioSource();
                    sb.append("ClientSilent：").append(clientSilenced).append(",ClientAudioSource:").append(config.getClientAudioSource())
                            .append(",AudioSource:").append(audioSource)
                            .append(",ClientAudioSessionId:").append(config.getClientAudioSessionId());
                        AudioDeviceInfo deviceInfo = config.getAudioDevice();
                        if (deviceInfo != null) {
                            deviceType = deviceInfo.getType();
                            sb.append(",AudioDeviceInfo:").append(deviceInfo.getProductName())
                                .append(",AudioDeviceInfo Type:").append(deviceInfo.getType());
                        }
                }
                if (audioRecord != null) {
                    sb.append(",AudioSessionId:").append(audioRecord.getAudioSessionId());
                }
                if (audioManager != null) {
                    sb.append(",Mode:").append(audioManager.getMode());
                }
                Map<String, String> props = new ArrayMap<>();
                props.put("action", "AmrRecorder onRecordingConfigChange");
                props.put("msg", sb.toString());
                ServiceLocator.get(LogService.class).e("audio_silence", props);
            } catch (Exception e) {
                ErrorLogger.logError(e);
            }
        }
    } : null;

    public final Runnable silenceRunnable = new Runnable() {
        // Logs the device state only when the whole buffer is digitally silent. It asks for a
        // restart when the app is in the foreground and the audio mode is neither 2 nor 3; if
        // getMode fails, mode stays 0, which still allows the restart.
        public final void checkSilence(short[] buffer) {
            if (computeLoudness(buffer) != 0) {
                return;
            }
            Map<String, String> props = new ArrayMap<>();
            props.put("action", "AmrRecorder SilentTime");
            props.put("ClientSilent", clientSilenced + "");
            props.put("AudioDeviceInfoType", deviceType + "");
            props.put("AppEnterBackground", !AppEnvInfo.isForeground() + "");
            props.put("AudioSource", audioSource + "");
            int mode = 0;
            if (audioManager != null) {
                try {
                    mode = audioManager.getMode();
                    props.put("MicrophoneMute", audioManager.isMicrophoneMute() + "");
                    props.put("Mode", mode + "");
                    props.put("BluetoothScoOn", audioManager.isBluetoothScoOn() + "");
                } catch (Exception e) {
                    ErrorLogger.logError(e);
                }
            }
            ServiceLocator.get(LogService.class).e("audio_silence", props);
            if (AppEnvInfo.isForeground() && mode != 2 && mode != 3) {
                pendingRestartReason = "SilentReStart";
            }
        }

        // Returns 10·log10(mean absolute sample + 1), which is 0 only when every sample is 0; for
        // example, samples {0, 4, -4, 0} give a mean of 2 and a result of about 4.77.
        public final double computeLoudness(short[] pcm) {
            double sum = 0;
            // Each element is one 16-bit sample.
            for (int i = 0; i < pcm.length; i++) {
                sum += Math.abs(pcm[i]);
            }
            return 10.0 * Math.log10(sum / (double)pcm.length + 1);
        }

        @Override
        public void run() {
            while (recording) {
                try {
                    short[] pcm = pcmQueue.take();
                    // When the next frame would not fit, the full buffer is checked and then
                    // overwritten from the start. With 160-sample frames the buffer fills exactly
                    // after 6000 frames and the next frame triggers the check, so each check
                    // covers about the last 120 seconds.
                    if (960000 - bufferedSamples < pcm.length) {
                        checkSilence(pcmBuffer);
                        System.arraycopy(pcm, 0, pcmBuffer, 0, pcm.length);
                        bufferedSamples = pcm.length;
                    } else {
                        System.arraycopy(pcm, 0, pcmBuffer, bufferedSamples, pcm.length);
                        bufferedSamples += pcm.length;
                    }
                } catch (Exception e) {
                    ErrorLogger.logError(e);
                    // stop clears recording before interrupting take, so this path normally ends
                    // the loop at the next check of the flag.
                    Thread.currentThread().interrupt();
                }
            }
        }
    };


    /**
     * Only fetches the AudioManager and allocates the silence buffer; no recording resources exist
     * until start.
     */
    public AudioRecorder2(AppEnvironment appEnvironment) {
        audioManager = (AudioManager) appEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);

        pcmBuffer = new short[960000];
    }

    /**
     * Reads nativeAudio.isOpenSilentCheck from the remote config JSON; a missing or malformed
     * config yields false.
     */
    public boolean isSilentCheckEnabled() {
        boolean isEnabled = false;
        try {
            JSONObject config = new JSONObject(ServiceLocator.get(ConfigService.class).getString("ajx_cloud_nativeDepend", ""));
            JSONObject audio = new JSONObject(config.optString("nativeAudio"));
            isEnabled = audio.optInt("isOpenSilentCheck") == 1;
        } catch (Exception ignored) {
        }
        return isEnabled;
    }

    /**
     * Keeps the first failure per order. An entry whose first &-separated field already equals the
     * current order id is left alone, and nothing is stored without an order id. The stored value
     * joins the order id, the time in ms and the reason with &.
     */
    public final void saveNoRecordingInfo(String reason) {
        String orderId = RecorderManager.getInstance().getCurrentOrderId();
        String value = getPrefs().getString("NoRecodingInfo", "");
        if (!TextUtils.isEmpty(value) && value.split("&")[0].equals(orderId)) {
            return;
        }
        if (!TextUtils.isEmpty(orderId)) {
            long startTime = System.currentTimeMillis();
            getPrefs().putString("NoRecodingInfo", orderId + "&" + startTime + "&" + reason);
        }
    }

    /**
     * Repeated calls while recording only log and return. The counters are cleared before
     * initRecord so retries start from zero, and the silence thread starts only when the remote
     * switch is on and the platform is Q or newer.
     */
    public void start() {
        Map<String, String> props = new ArrayMap<>();
        props.put("action", "AmrRecorder.start()");
        props.put("mIsRecording", recording + "");
        if (recording) {
            props.put("msg", "mIsRecording == true，return");
            ServiceLocator.get(LogService.class).e("audio_record", props);
            return;
        }
        ServiceLocator.get(LogService.class).e("audio_record", props);
        emptyReadCount = 0;
        consecutiveErrorCount = 0;
        reInitCount = 0;
        stopRetryCount = 0;
        recording = true;
        initRecord();
        recordThread = new Thread(this);
        recordThread.start();
        pcmQueueEnabled = isSilentCheckEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
        readTimeoutMs = getReadTimeoutCheck();
        if (pcmQueueEnabled) {
            silenceCheckThread = new Thread(silenceRunnable);
            silenceCheckThread.start();
        }
    }

    /**
     * Called after a successful start. It logs the stored failure, with the current time as end
     * time, when the entry has exactly three parts, and it removes any non-empty entry either way.
     */
    public final void reportNoRecordingInfo() {
        String value = getPrefs().getString("NoRecodingInfo", "");
        if (!TextUtils.isEmpty(value)) {
            String[] values = value.split("&");
            if (values.length == 3) {
                Map<String, String> props = new ArrayMap<>();
                props.put("action", "NoRecodingInfo");
                props.put("orderId", values[0]);
                props.put("startTime", values[1]);
                props.put("reason", values[2]);
                props.put("endTime", System.currentTimeMillis() + "");
                ServiceLocator.get(LogService.class).e("audio_record", props);
            }
            getPrefs().remove("NoRecodingInfo");
        }
    }


    /**
     * Logs an init failure together with whether the record-audio permission is granted and
     * whether the app is in the background.
     */
    public final void reportInitError(String msg) {
        Map<String, String> props = new ArrayMap<>();
        props.put("action", "AudioRecord.Init");
        props.put("msg", "初始化异常导致停止录音");
        props.put("detailMessage", msg);
        props.put("hasPermission", ServiceLocator.get(PermissionManager.class).checkPermissions(new String[]{Manifest.permission.RECORD_AUDIO}) + "");
        props.put("AppEnterBackground", !AppEnvInfo.isForeground() + "");
        ServiceLocator.get(LogService.class).e("audio_record", props);
    }


    /**
     * Retries initRecord on the main thread with a delay that grows by 2 s per attempt: attempts 1
     * to 7 wait 2, 4, … 14 s. The 8th stopped state gives up and resets the recorder manager; only
     * start and reStartRecordFrom clear the count.
     */
    public final void onRecordStopped() {
        reportInitError("RecordingState AudioRecord.RECORDSTATE_STOPPED :" + recording);
        if (recording) {
            stopRetryCount++;
            long timeout = stopRetryCount * 2000L;
            if (stopRetryCount < 8) {
                mainHandler.postDelayed(() -> retryInit(), timeout);
            } else {
                reportInitError("RecordingState STOP");
                RecorderManager.getInstance().reset();
            }
        }
    }

    /**
     * The session may have stopped while the delayed retry was pending; otherwise initRecord
     * reuses the existing AudioRecord if it has not been released.
     */
    private void retryInit() {
        if (recording) {
            initRecord();
        }
    }


    /**
     * recording is cleared first so both loops exit, and the interrupts wake the silence thread if
     * it is blocked in take. An IllegalStateException from AudioRecord.stop is caught so that
     * release still runs.
     */
    public void stop(){
        if (!recording) {
            return;
        }
        emptyReadCount = 0;
        recording = false;
        unregisterRecordingCallback();
        if (recordThread != null) {
            recordThread.interrupt();
            recordThread = null;
        }
        if (silenceCheckThread != null) {
            silenceCheckThread.interrupt();
            silenceCheckThread = null;
        }
        if (audioRecord != null) {
            try {
                audioRecord.stop();
            } catch (IllegalStateException e) {
                ErrorLogger.logError(e);
            }
            audioRecord.release();
            audioRecord = null;
        }
        Map<String, String> props = new ArrayMap<>();
        props.put("action", "AmrRecorder stop");
        ServiceLocator.get(LogService.class).e("audio_record", props);
    }

    /**
     * Fetched lazily from the service locator on first use and then cached.
     */
    public final PreferenceStore getPrefs() {
        if (prefs == null) {
            prefs = ServiceLocator.get(StringKeyedLookup.class).get(ConfigKey.SharedPreferences.toString());
        }
        return prefs;
    }

    /**
     * Callbacks are delivered on the async-task thread pool, so recordingCallback runs off the
     * main thread; a failed registration is logged and leaves the flag false.
     */
    public final void registerRecordingCallback() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || callbackRegistered) {
            return;
        }
        try {
            audioRecord.registerAudioRecordingCallback(AsyncTask.THREAD_POOL_EXECUTOR, recordingCallback);
            callbackRegistered = true;
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }

    /**
     * Creates the AudioRecord only when none exists, so after a stopped state the same instance is
     * started again, while reStartRecordFrom nulls it first to force a new one. Each failure path
     * logs, resets the recorder manager and saves a no-recording entry; a stopped state instead
     * schedules a delayed retry.
     */
    public final void initRecord() {
        // 8000哈兹 16Bit PCM 单声道
        int channelConfig = AudioFormat.ENCODING_PCM_16BIT;
        int channelNum = AudioFormat.CHANNEL_IN_MONO;
        int sampleRateInHz = 8000;
        int minBufferSize = AudioRecord.getMinBufferSize(sampleRateInHz, channelNum, channelConfig);
        if (minBufferSize > 0) {
            // getMinBufferSize returns bytes, and two bytes per 16-bit sample gives the short
            // count.
            readBuffer = new short[minBufferSize / 2];
            // note:需要保证同一时间只有一个AudioRecord存活
            try {
                if (audioRecord == null) {
                    audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRateInHz, channelNum, channelConfig, minBufferSize);
                }
                registerRecordingCallback();
                audioRecord.startRecording();
                // A record that stays stopped after startRecording is treated as a failed start
                // and handed to the delayed retry.
                if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
                    unregisterRecordingCallback();
                    onRecordStopped();
                    saveNoRecordingInfo("RECORDSTATE_STOPPED");
                } else {
                    reportNoRecordingInfo();
                }
            } catch (IllegalArgumentException | IllegalStateException e) {
                reportInitError(e.getMessage() == null ? "null" : e.getMessage());
                RecorderManager.getInstance().reset();
                saveNoRecordingInfo("EXCEPTION");
            }
        } else {
            reportInitError("minBufferSize:" + minBufferSize);
            RecorderManager.getInstance().reset();
            saveNoRecordingInfo("NO_BUFFER_SIZE");
        }
    }

    /**
     * Tears down the current record and builds a new one. Teardown errors, such as a null
     * audioRecord, are logged and initRecord still runs. Clearing stopRetryCount gives the new
     * record a fresh set of delayed retries.
     */
    public final void reStartRecordFrom(String from) {
        try {
            Map<String, String> props = new ArrayMap<>();
            props.put("action", "AmrRecorder reStartRecord");
            props.put("reason", from);
            ServiceLocator.get(LogService.class).e("audio_record", props);
            unregisterRecordingCallback();
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
        stopRetryCount = 0;
        initRecord();
    }

    public final void unregisterRecordingCallback() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || !callbackRegistered) {
            return;
        }
        AudioManager.AudioRecordingCallback callback = recordingCallback;
        audioRecord.unregisterAudioRecordingCallback(callback);
        callbackRegistered = false;
    }

    /**
     * Called only after a full 160-sample read. In the background, or when the read took no longer
     * than readTimeoutMs, the counter resets; otherwise two slow reads in a row restart the
     * record, for example two reads of 1500 ms each with the default of 1000.
     */
    public final void checkReadTimeout(){
        long readInterval = System.currentTimeMillis() - lastReadTime;
        if(!AppEnvInfo.isForeground() || readInterval <= readTimeoutMs){
            silentCheckCount = 0;
        }else{
            silentCheckCount++;
            if(silentCheckCount >= 2){
                silentCheckCount = 0;
                reStartRecordFrom("read data more than " + readInterval);
            }
        }
    }

    /**
     * Reads nativeAudio.readTimeCheck in milliseconds, defaulting to 1000 when the key is absent
     * or the config cannot be parsed.
     */
    public int getReadTimeoutCheck() {
        int readTimeout = 1000;
        try {
            JSONObject config = new JSONObject(ServiceLocator.get(ConfigService.class).getString("ajx_cloud_nativeDepend", ""));
            JSONObject audio = new JSONObject(config.optString("nativeAudio"));
            readTimeout = audio.optInt("readTimeCheck", 1000);
        } catch (Exception ignored) {
        }
        return readTimeout;
    }

    public final void reportReInit(int read, String msg) {
        Map<String, String> props = new ArrayMap<>();
        props.put("action", "AudioRecord.reInit");
        props.put("msg", msg);
        props.put("tryCount", reInitCount + "");
        props.put("read", read + "");
        props.put("AppEnterBackground", !AppEnvInfo.isForeground() + "");
        ServiceLocator.get(LogService.class).e("audio_record", props);
    }

    /**
     * Ignores null and duplicates; it takes the same lock the record thread holds while delivering
     * frames, so adding never overlaps delivery.
     */
    public void addPcmConsumer(PcmConsumer consumer) {
        if (consumer == null) {
            return;
        }
        synchronized (pcmConsumers) {
            if (!pcmConsumers.contains(consumer)) {
                pcmConsumers.add(consumer);
            }
        }
    }


    /**
     * Runs on recordThread until recording is cleared or the 40th short-read restart ends it. Each
     * pass first applies a pending silence restart, then skips reading while the record is missing
     * or not recording. Exceptions are logged and the loop continues.
     */
    public void run() {
        Map<String, String> props = new ArrayMap<>();
        props.put("action", "AmrRecorder Thread run()");
        props.put("pcmConsumerSize",pcmConsumers.size()+"");
        ServiceLocator.get(LogService.class).e("audio_record", props);
        while (recording) {
            try {
                String restartReason = pendingRestartReason;
                if (restartReason != null) {
                    pendingRestartReason = null;
                    reStartRecordFrom(restartReason);
                }
                if (audioRecord == null || audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                    // Logs at most once per minute; the loop keeps spinning until the record is
                    // recording or stop clears the flag.
                    if (System.currentTimeMillis() - lastStateErrorTime > 60000) {
                        lastStateErrorTime = System.currentTimeMillis();
                        Map<String, String> prop = new ArrayMap<>();
                        prop.put("action", "AudioRecord.StateError");
                        prop.put("state", audioRecord != null ? audioRecord.getRecordingState() + "" : "error null");
                        ServiceLocator.get(LogService.class).e("audio_record", prop);
                    }
                    continue;
                }
                lastReadTime = System.currentTimeMillis();
                // each sample is 16 bits = 2 bytes, 0.02 sec as a period, so the size of buffer is 320
                int read = audioRecord.read(readBuffer, 0, 160);

                // 1200 back-to-back error codes trigger a restart, and the report is throttled to
                // once per 15 s.
                if (read == AudioRecord.ERROR_INVALID_OPERATION || read == AudioRecord.ERROR_BAD_VALUE) {
                    consecutiveErrorCount++;
                    if (consecutiveErrorCount >= 1200) {
                        if (System.currentTimeMillis() - lastErrorCodeTime > 15000) {
                            lastErrorCodeTime = System.currentTimeMillis();
                            reportReInit(read, "error code");
                        }
                        reStartRecordFrom("ERROR CODE:" + read);
                        consecutiveErrorCount = 0;
                    }
                    continue;
                }
                consecutiveErrorCount = 0;
                // Only a full 20 ms frame is delivered; any other count, including 0 and other
                // negative codes, counts as a short read.
                if (read == 160) {
                    emptyReadCount = 0;
                    checkReadTimeout();
                    synchronized (pcmConsumers) {
                        for (PcmConsumer consumer : pcmConsumers) {
                            // Consumers get the shared readBuffer, which the next read overwrites,
                            // while the queue below gets a copy.
                            consumer.onPcm(readBuffer, read);
                        }
                    }
                    if (pcmQueueEnabled) {
                        try {
                            pcmQueue.put(Arrays.copyOf(readBuffer, read));
                        } catch (InterruptedException e) {
                            ErrorLogger.logError(e);
                            Thread.currentThread().interrupt();
                        }
                    }
                } else {
                    // After 5000 short reads in a row the record is rebuilt. Good reads never
                    // clear reInitCount, so over a session every 20th restart is logged, and the
                    // 40th resets the recorder manager and leaves the loop instead of restarting.
                    emptyReadCount++;
                    if (emptyReadCount < 5000) {
                        continue;
                    }
                    if (System.currentTimeMillis() - lastShortReadTime > 15000) {
                        lastShortReadTime = System.currentTimeMillis();
                        reportReInit(read, "read != 160");
                    }
                    reInitCount++;
                    if (reInitCount % 20 == 0) {
                        reportReInit(read, "try 20, stop + start");
                    }
                    if (reInitCount % 40 == 0) {
                        reportReInit(read, "try 40, stop ALL");
                        RecorderManager.getInstance().reset();
                        break;
                    } else {
                        reStartRecordFrom("read = " + read);
                        emptyReadCount = 0;
                    }
                }
            }catch (Exception e){
                Map<String, String> prop = new ArrayMap<>();
                prop.put("action", "AmrRecorder.run()_Exception");
                prop.put("exception", e.getMessage());
                ServiceLocator.get(LogService.class).e("audio_record", prop);
            }
        }
    }
}
