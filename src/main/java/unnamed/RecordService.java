/*
 * Process-wide entry point for recording and for forwarding playback commands. Each public request
 * goes to RemoteRecordService when that service is connected; otherwise the request is posted to
 * AudioExecutor, and the local work runs there. Locally, at most one RecordTask is current.
 * Starting a task checks the call state and priority, builds an AMR file recorder, takes audio
 * focus and stops playback. The task's recorder callbacks then notify the request exactly once and
 * release the task, which gives focus back and resumes playback. Focus and call-state events from
 * FocusListener, plus call starts reported remotely, stop the current task with distinct codes.
 */
package unnamed;

import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.concurrent.atomic.AtomicBoolean;

public class RecordService implements RecordApi {
    private static final String TAG = "AudioService";

    public static RecordService instance;

    public FocusListener focusListener = new FocusListener();
    public AudioFocusManager stateManager;
    public AudioPlayManager playManager;
    public RecordTask currentTask;

    /**
     * Lazily creates the shared instance on first use; the constructor registers listeners, so it
     * runs only once.
     */
    public static RecordService getInstance() {
        if (instance == null) {
            instance = new RecordService();
        }
        return instance;
    }

    /**
     * Turns focus and phone-state events into playback pauses and task stops. The pending flags
     * record that an interruption happened, so the matching recovery event only resumes playback
     * after an actual interruption.
     */
    public class FocusListener implements AudioFocusManager.AudioFocusListener {

        public AtomicBoolean pendingPause = new AtomicBoolean(false);
        public AtomicBoolean pendingResume = new AtomicBoolean(false);

        private void requestPause() {
            pendingPause.set(true);
            stopRecording();
        }

        private void applyPause() {
            if (pendingPause.get()) {
                pendingPause.set(false);
                pauseRecording();
            }
        }

        /**
         * Phone activity marks a call as in progress; while this flag is set, startRecordTask
         * rejects new recordings.
         */
        private void requestResume() {
            pendingResume.set(true);
            resumeRecording();
        }

        /**
         * Only after a call ends does this clear both pending flags and resume playback; an idle
         * event with no preceding call does nothing.
         */
        private void applyResume() {
            if (pendingResume.get()) {
                pendingPause.set(false);
                finishRecording();
                pendingResume.set(false);
            }
        }

        public boolean isResumePending() {
            return pendingResume.get();
        }

        /**
         * Focus-loss path: playback stops with code 3 and the current task stops with code 4. The
         * call path in resumeRecording uses codes 2 and 3 instead.
         */
        public final void stopRecording() {
            playManager.pausePlay();
            playManager.stopCurrentPlay(3);
            stopWithCode(4);
        }

        public final void pauseRecording() {
            playManager.resumePlay();
        }

        public final void resumeRecording() {
            playManager.pausePlay();
            playManager.stopCurrentPlay(2);
            stopWithCode(3);
        }

        public final void finishRecording() {
            playManager.resumePlay();
        }

        @Override
        public void onFocusChange(int listener) {
            // A focus loss, permanent or transient, pauses playback and stops the task with code 4.
            // Only a full gain restores it.
            switch (listener) {
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    AudioExecutor.getInstance().execute(this::requestPause);
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    AudioExecutor.getInstance().execute(this::applyPause);
                    break;
            }
        }

        /**
         * Ringing and off-hook both mark a call as in progress; idle ends it.
         */
        @Override
        public void onCallStateChanged(int state, String phone) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    AudioExecutor.getInstance().execute(this::applyResume);
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    AudioExecutor.getInstance().execute(this::requestResume);
                    break;

            }
        }

    }

    /**
     * Focus events reach focusListener as soon as it is registered. Expired record files are
     * deleted once, here. A call start reported by the remote service stops the local task with
     * code 5, the same code used when a higher-priority request pre-empts it.
     */
    public RecordService() {
        stateManager = AudioFocusManager.getInstance();
        stateManager.addListener(focusListener);

        playManager = new AudioPlayManager();

        LocalFileDirs.deleteExpiredRecords();

        RemoteRecordService remoteRecordService
                = ServiceLocator.get(RemoteRecordService.class);
        remoteRecordService.registerCallback(new RemoteCallback() {
            @Override
            public void onCallStart(String phone) {
                stopWithCode(5);
            }

            @Override
            public void onCallEnd(String phone) {

            }
        });
    }

    /**
     * The lock covers only the routing choice and the call that posts the work. The request id is
     * returned at once, before any recording has started on either path.
     */
    @Override
    public long start(@NonNull RecordRequest request) {
        synchronized (this) {
            RemoteRecordService remoteRecordService
                    = ServiceLocator.get(RemoteRecordService.class);
            if (remoteRecordService.isConnected()) {
                RecordEvent event = new RecordEvent(request);
                remoteRecordService.startRecord(event);
            } else {
                AudioExecutor.getInstance().execute(() -> startRecordTask(request));
            }
            return request.getId();
        }
    }

    @Override
    public void stop(long id) {
        synchronized (this) {
            RemoteRecordService remoteRecordService
                    = ServiceLocator.get(RemoteRecordService.class);
            if (remoteRecordService.isConnected()) {
                remoteRecordService.stopRecord(id);
            } else {
                AudioExecutor.getInstance().execute(() -> stopRecord(id));
            }
        }
    }

    @Override
    public void cancel(long id) {
        RemoteRecordService remoteRecordService
                = ServiceLocator.get(RemoteRecordService.class);
        if (remoteRecordService.isConnected()) {
            remoteRecordService.cancel(id);
        } else {
            AudioExecutor.getInstance().execute(() -> cancelRecord(id));
        }
    }

    @Override
    public long playTask(PlayTask request) {
        AudioExecutor.getInstance().execute(() -> processRecordTask(request));
        return request.getId();
    }

    @Override
    public void stop() {
        AudioExecutor.getInstance().execute(this::stopRecorder);
    }

    @Override
    public void changeVoiceMode(short mode) {
        AudioExecutor.getInstance().execute(() -> setVoiceMode(mode));
    }

    @Override
    public void setDuration(long time) {
        AudioExecutor.getInstance().execute(() -> setMaxDuration(time));
    }

    /**
     * Only encode type 1 is accepted; it records with AmrEncoder at 8000 Hz. Only output format 1,
     * a file, is accepted. Any other value of either throws -10.
     */
    public final AudioRecorder createRecorder(@NonNull RecordRequest request)
            throws AudioException {
        AudioRecorder recorder = new AudioRecorder();

        int encoderType = request.getEncodeType();
        switch (encoderType) {
            case 1:
                break;
            default:
                throw new AudioException(-10, "not support encodeType: " + encoderType);
        }

        AmrEncoder streamEncoder = new AmrEncoder();
        recorder.setEncoder(streamEncoder);
        recorder.setSampleRate(8000);

        int outputFormat = request.getOutputFormat();
        FileOutputTarget output;
        switch (outputFormat) {
            case 1:
                String filePath = request.getFilePath();
                // With no path given, the file is named after the request id: id 42 gives
                // getRecordFilePath("42") followed by ".amr".
                if (TextUtils.isEmpty(filePath)) {
                    filePath = LocalFileDirs.getRecordFilePath(String.valueOf(request.getId())) + ".amr";
                }
                output = new FileOutputTarget(filePath);
                break;
            default:
                throw new AudioException(-10, "not support output format: " + outputFormat);
        }
        recorder.setOutput(output);

        return recorder;
    }

    /**
     * Runs on AudioExecutor. Each failure is reported through the request's onError and never
     * thrown.
     */
    public final void startRecordTask(@NonNull RecordRequest request) {

        if (this.focusListener.isResumePending()) {
            AudioException audioException = new AudioException(-11, "busy\uff0cin phone calling");
            AudioLog.error(TAG, audioException.toString());
            request.onError(audioException);
            return;
        }

        RecordTask runningTask = this.currentTask;
        if (runningTask != null) {
            RecordRequest runningRequest = runningTask.getCallback();
            // A new request must have strictly higher priority than the running one. With the
            // running task at 2, a new request at 2 is rejected with -11, while one at 3 stops the
            // running task with code 5 and proceeds.
            if (request.getPriority() <= runningRequest.getPriority()) {
                AudioException audioException = new AudioException(-11, "busy\uff0chigher record task is running.");
                AudioLog.error(TAG, audioException.toString());
                request.onError(audioException);
                return;
            } else {
                stopWithCode(5);
            }
        }

        AudioRecorder audioRecorder;
        try {
            audioRecorder = createRecorder(request);
        } catch (AudioException audioException) {
            request.onError(audioException);
            return;
        }

        // The recorder reports to the task, so it is wired before starting. The task becomes
        // current before the session starts, so a later release of the pre-empted task leaves this
        // one's session alone.
        RecordTask recordTask = new RecordTask(request, audioRecorder);
        audioRecorder.setCallback(recordTask);
        currentTask = recordTask;

        startRecordingSession();

        try {
            audioRecorder.start();
            audioRecorder.startRecording();
        } catch (AudioException audioException) {
            // A start failure goes through the task's error path: it notifies the request and
            // releases the task, which ends the session started just above.
            recordTask.onError(audioException);
        }
    }

    public final void startRecordingSession() {
        AudioFocusManager.getInstance().requestFocus("tag_record", false);
        playManager.pausePlay();
        playManager.stopCurrentPlay(4);
    }

    /**
     * Playback resumes only if a task was current. currentTask is cleared afterwards, so a second
     * call neither resumes playback again nor touches a newer task.
     */
    public final void endRecordingSession() {
        AudioFocusManager.getInstance().abandonFocus("tag_record");
        if (currentTask != null) {
            playManager.resumePlay();
        }
        currentTask = null;
    }

    /**
     * Acts only when the id matches the current task; other ids are ignored. A stop error is
     * logged, but the recorder and task are still released.
     */
    private void stopRecord(long id) {
        RecordTask runningTask = currentTask;
        if (runningTask != null) {
            RecordSession runningSession = runningTask.getCallback();
            if (runningSession != null && runningSession.getId() == id) {
                AudioRecorder runningRecorder = runningTask.getRecorder();
                try {
                    runningRecorder.stop();
                } catch (AudioException e) {
                    AudioLog.error(TAG, "stopRecord: " + e.toString());
                }
                runningRecorder.release();
                runningTask.release();
            }
        }
    }

    /**
     * Cancels by setting stop code 2 on the recorder, then releasing both the recorder and the
     * task, only when the id matches the current task.
     */
    private void cancelRecord(long id) {
        RecordTask runningTask = this.currentTask;
        if (runningTask != null) {
            RecordSession runningSession = runningTask.getCallback();
            if (runningSession != null && runningSession.getId() == id) {
                AudioRecorder runningRecorder = runningTask.getRecorder();
                try {
                    runningRecorder.setStopCode(2);
                } catch (AudioException e) {
                    AudioLog.error(TAG, "cancelRecord: " + e.toString());
                }
                runningRecorder.release();
                runningTask.release();
            }
        }
    }

    /**
     * On success only the recorder is released here. If setting the code fails, the task reports
     * the error and releases itself directly.
     */
    public void stopWithCode(int code) {
        RecordTask runningTask = this.currentTask;
        if (runningTask != null) {
            AudioRecorder runningRecorder = runningTask.getRecorder();

            try {
                runningRecorder.setStopCode(code);
                runningRecorder.release();
            } catch (AudioException audioException) {
                runningTask.onError(audioException);
                runningTask.release();
            }
        }
    }

    /**
     * These helpers run on AudioExecutor and only forward to playManager: adding a play task,
     * stopping all playback, stopping by owner id, and stopping a task by id.
     */
    private void processRecordTask(PlayTask task) {
        playManager.addTask(task);
    }

    private void stopRecorder() {
        playManager.stopAllPlay();
    }

    private void setVoiceMode(short id) {
        playManager.stopPlayWithOwnerId(id);
    }

    private void setMaxDuration(long time) {
        playManager.stopTaskById(time);
    }

    /**
     * Bridges one recorder's callbacks to its request. finished lets only the first of notifyStop
     * or notifyError reach the request, and released makes the session end at most once.
     */
    public class RecordTask implements TaskCallback {
        public RecordRequest callback;
        public AudioRecorder recorderRef;
        public AtomicBoolean finished = new AtomicBoolean(false);
        public AtomicBoolean released = new AtomicBoolean(false);

        /**
         * Stops the recorder with code 1 once the request's timeout elapses. onComplete and
         * onError cancel it.
         */
        public Runnable stopTimeoutTask = new Runnable() {
            @Override
            public void run() {
                try {
                    recorderRef.setStopCode(1);
                    recorderRef.release();
                } catch (AudioException e) {
                    AudioLog.error(TAG, "stopRecord: " + e.toString());
                }
            }
        };

        public RecordTask(@NonNull RecordRequest callback, @NonNull AudioRecorder recorder) {
            this.callback = callback;
            this.recorderRef = recorder;
        }

        @Override
        public void onStart() {
            // A timeout of zero or less schedules no stop, so recording runs until it is stopped
            // in some other way.
            long timeout = callback.getTimeout();
            if (timeout > 0) {
                AudioExecutor.getInstance().postDelayed(stopTimeoutTask, timeout);
            }
            AudioExecutor.getInstance().execute(this::notifyStart);
        }

        @Override
        public void onComplete(RecordResult t) {
            AudioExecutor.getInstance().cancel(stopTimeoutTask);
            AudioExecutor.getInstance().execute(() -> notifyStop(t));
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onError(AudioException audioException) {
            AudioExecutor.getInstance().cancel(stopTimeoutTask);
            AudioExecutor.getInstance().execute(() -> notifyError(audioException));
        }

        public void release() {
            if (!released.get()) {
                released.set(true);
                // A task pre-empted by a newer one must not end the newer one's session.
                if (currentTask == this) {
                    endRecordingSession();
                }
            }
        }

        public AudioRecorder getRecorder() {
            return recorderRef;
        }

        public RecordRequest getCallback() {
            return callback;
        }

        private void notifyStart() {
            callback.onStart();
        }

        private void notifyError(AudioException e) {
            if (!finished.get()) {
                finished.set(true);
                callback.onError(e);
                release();
            }
        }

        private void notifyStop(RecordResult result) {
            if (!finished.get()) {
                finished.set(true);
                // A result code of 2 reaches the request as onCancel, and any other code or a null
                // result reaches it as onComplete. Either way the task is then released.
                if (result != null && result.getCode() == 2) {
                    callback.onCancel();
                } else {
                    callback.onComplete(result);
                }
                release();
            }
        }
    }
}
