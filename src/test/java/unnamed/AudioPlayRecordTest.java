/*
 * Exercises the audio stack through the app's service locator: queued playback under audio focus,
 * stopping queued tasks by owner or by id, recording with priority preemption, calls, timeouts and
 * focus loss, the audio cache, and the scan beep. The tests work against shared singletons
 * (RecordApi, AudioFocusManager, AudioCache) that call back from background threads, so their
 * assertions poll with waitFor rather than checking once. Playback callbacks append to events, and
 * recording callbacks land in a Request's volatile fields. Each recording test calls
 * recordingDevice before start so that the encoder and microphone shadows are in place.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The play queue and recording of RecordService (the app's RecordApi), the audio cache and the
 * scan beep.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayRecordTest {
    /**
     * Copy-on-write because playback callbacks append from other threads while waitFor reads the
     * list on the test thread.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void mediaOfKnownLength() {
        // Every media source reports a 100 ms duration with no preparation delay, so each queued
        // task finishes by itself once the looper advances.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /**
     * Polls condition for up to 10 s of wall time. Each pass advances the main looper by 20 ms of
     * virtual time so that posted callbacks run, then sleeps 5 ms so that background threads also
     * progress. It fails with "timed out" after the deadline and turns an interrupt into an
     * AssertionError.
     */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private DataPlayTask task(long id, int owner, String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        // Three bytes are enough for the file to exist; the missing-file test deletes it to reach
        // the failure path.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        // Each callback appends the name plus what happened, such as "a 1" or "m failed -6", so a
        // test can compare the whole order of starts, progress values and failure codes.
        return new DataPlayTask(id, (short) owner, file.getPath(), 0.5, 2) {
            @Override
            public void onStart() {
                events.add(name + " start");
            }

            @Override
            public void onProgress(int progress) {
                events.add(name + " " + progress);
            }

            @Override
            public void onFinished(AudioException e) {
                events.add(name + " failed " + e.getCode());
            }
        };
    }

    @Test
    public void queuedTasksPlayOneAfterAnotherWithFocusTakenAndGivenBack() throws Exception {
        RecordApi api = ServiceLocator.get(RecordApi.class);
        AudioFocusManager focus = AudioFocusManager.getInstance();
        api.playTask(task(1, 1, "a"));
        api.playTask(task(2, 1, "b"));
        waitFor(() -> events.contains("a start"));
        assertTrue(focus.tags.contains("tag_play"));
        assertTrue(focus.focusResult > 0);

        // Four events mean both tasks ran in turn: b starts only after a reports progress 1, never
        // alongside it.
        waitFor(() -> events.size() == 4);
        assertEquals(Arrays.asList("a start", "a 1", "b start", "b 1"), events);
        // Once the queue is empty, focus is given back: focusResult drops to -1, and the abandoned
        // request is the same one that was taken.
        waitFor(() -> focus.focusResult == -1);
        assertEquals(focus.focusRequest, shadowOf(focus.audioManager).getLastAbandonedAudioFocusRequest());
    }

    @Test
    public void tasksStopByOwnerAndById() throws Exception {
        RecordApi api = ServiceLocator.get(RecordApi.class);
        DataPlayTask a = task(11, 1, "a");
        api.playTask(a);
        waitFor(() -> events.contains("a start"));
        // b and c belong to owner 2, while d belongs to owner 1 like the playing a, so the two
        // stop calls below hit different tasks.
        api.playTask(task(12, 2, "b"));
        api.playTask(task(13, 2, "c"));
        api.playTask(task(14, 1, "d"));
        // The expected events show that changeVoiceMode(2) drops the queued owner-2 tasks, each
        // reporting 0 without starting. setDuration with a's id then stops a, which also reports
        // 0, and only d plays.
        api.changeVoiceMode((short) 2);
        api.setDuration(a.getId());
        waitFor(() -> events.contains("d 1"));
        assertEquals(Arrays.asList("a start", "b 0", "c 0", "a 0", "d start", "d 1"), events);
    }

    @Test
    public void aTaskWhoseFileIsMissingLeavesTheVolumeAsItWas() throws Exception {
        AudioFocusManager focus = AudioFocusManager.getInstance();
        // The volume is set first so the test can show that a failed task leaves it unchanged.
        focus.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 12, 0);
        DataPlayTask missing = task(21, 1, "m");
        new File(missing.getData()).delete();
        ServiceLocator.get(RecordApi.class).playTask(missing);
        // The missing file gives a failure with code -6 instead of a start.
        waitFor(() -> events.contains("m failed -6"));
        assertEquals(12, focus.getVolume());
    }

    /** A recording request whose callbacks are kept. */
    static class Request implements RecordRequest {
        final long id;
        final int priority;
        /**
         * Stays 0 unless a test sets it; the timeout test uses 200.
         */
        long timeout;
        /**
         * started, result and error are volatile because the service writes them from its own
         * threads while waitFor reads them on the test thread.
         */
        volatile boolean started;
        volatile RecordResult result;
        volatile AudioException error;

        Request(long id, int priority) {
            this.id = id;
            this.priority = priority;
        }

        @Override
        public long getId() {
            return id;
        }

        @Override
        public int getEncodeType() {
            return 1;
        }

        @Override
        public int getOutputFormat() {
            return 1;
        }

        @Override
        public String getFilePath() {
            // No path is given, so the service picks one; the preemption test expects the record
            // path for the id with ".amr" appended.
            return null;
        }

        @Override
        public int getPriority() {
            return priority;
        }

        @Override
        public long getTimeout() {
            return timeout;
        }

        @Override
        public void onStart() {
            started = true;
        }

        @Override
        public void onComplete(RecordResult recordResult) {
            result = recordResult;
        }

        @Override
        public void onCancel() {
            // A cancel is recorded as a result with code 2, so a wait on result also ends for a
            // cancelled request.
            result = new RecordResult(2, null, 0);
        }

        @Override
        public void onError(AudioException e) {
            error = e;
        }
    }

    /** The device's AMR-NB encoder and a microphone. */
    static void recordingDevice() {
        // The device's AMR-NB encoder: one 32-byte frame for each 20 ms of 8 kHz PCM.
        ShadowMediaCodec.addEncoder("audio/3gpp", new ShadowMediaCodec.CodecConfig(320, 32, (in, out) -> {
            // Marks the whole input as consumed; each call then writes exactly one 32-byte frame,
            // a single header byte followed by 31 zero bytes.
            in.position(in.limit());
            out.put((byte) 0x3c);
            out.put(new byte[31]);
        }));
        // A microphone that gives silence in real time.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                try {
                    // Sleeps size/16 ms to pace reads like a live microphone. 16 bytes per ms is
                    // 8000 16-bit samples per second, so a 320-byte read takes 20 ms, which
                    // matches one encoder frame.
                    Thread.sleep(size / 16);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // Reports every requested byte as read.
                return size;
            }
        });
    }

    @Test
    public void recordsAnAmrFileByIdAndAHigherPriorityPreempts() throws Exception {
        recordingDevice();
        RecordApi api = ServiceLocator.get(RecordApi.class);
        Request low = new Request(41, 1);
        api.start(low);
        waitFor(() -> low.started);

        Request high = new Request(42, 2);
        api.start(high);
        // The higher-priority request starts, and the lower one ends with result code 5.
        waitFor(() -> high.started && low.result != null);
        assertEquals(5, low.result.getCode());
        // Equal priority does not preempt: this request gets error -11 instead.
        Request equal = new Request(43, 2);
        api.start(equal);
        waitFor(() -> equal.error != null);
        assertEquals(-11, equal.error.getCode());

        // About 200 ms at 20 ms per frame gives roughly ten frames, well over the five that the
        // size check below needs.
        Thread.sleep(200);
        api.stop(42);
        waitFor(() -> high.result != null);
        assertEquals(0, high.result.getCode());
        String path = LocalFileDirs.getRecordFilePath("42") + ".amr";
        assertEquals(path, high.result.getFilePath());
        byte[] amr = Files.readAllBytes(new File(path).toPath());
        // The file starts with the six-byte header, and the length check needs more than five
        // 32-byte frames after it.
        assertEquals("#!AMR\n", new String(amr, 0, 6, StandardCharsets.US_ASCII));
        assertTrue(amr.length > 6 + 32 * 5);
    }

    @Test
    public void aCallMakesRecordingBusyAndATimeoutEndsIt() {
        recordingDevice();
        RecordApi api = ServiceLocator.get(RecordApi.class);
        PhoneStateListener phone = AudioFocusManager.getInstance().getPhoneStateListener();
        // During a ringing call even a priority 9 request fails with -11; once the call goes idle,
        // recording is allowed again.
        phone.onCallStateChanged(TelephonyManager.CALL_STATE_RINGING, "");
        Request duringCall = new Request(51, 9);
        api.start(duringCall);
        waitFor(() -> duringCall.error != null);
        assertEquals(-11, duringCall.error.getCode());

        phone.onCallStateChanged(TelephonyManager.CALL_STATE_IDLE, "");
        Request timed = new Request(52, 9);
        timed.timeout = 200;
        // With a timeout of 200, the recording ends by itself with result code 1, without any stop
        // call.
        api.start(timed);
        waitFor(() -> timed.result != null);
        assertEquals(1, timed.result.getCode());
    }

    @Test
    public void aTransientFocusLossEndsTheRecording() {
        recordingDevice();
        Request request = new Request(61, 9);
        ServiceLocator.get(RecordApi.class).start(request);
        waitFor(() -> request.started);

        // A transient focus loss ends the active recording with result code 4; focus is regained
        // after the assertion.
        AudioFocusManager.getInstance().focusChangeListener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        waitFor(() -> request.result != null);
        assertEquals(4, request.result.getCode());
        AudioFocusManager.getInstance().focusChangeListener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
    }

    @Test
    public void theAudioCacheStoresAFileAndFindsItAgain() throws Exception {
        File voice = new File(app.getCacheDir(), "voice.amr");
        byte[] content = "#!AMR\nvoice".getBytes(StandardCharsets.US_ASCII);
        Files.write(voice.toPath(), content);
        String[] saved = new String[1];
        // saveSync runs on its own thread, and join waits for it, so saved[0] is set before the
        // assertions.
        Thread worker = new Thread(() -> saved[0] = AudioCache.getInstance().saveSync("message-1", voice.getPath()));
        worker.start();
        worker.join();

        // A non-empty path comes back, a lookup by the same key finds it, and the copy holds the
        // same bytes. An unknown key gives the empty string, not null.
        assertTrue(saved[0].length() > 0);
        assertEquals(saved[0], AudioCache.getInstance().getCachedPath("message-1"));
        assertArrayEquals(content, Files.readAllBytes(new File(saved[0]).toPath()));
        assertEquals("", AudioCache.getInstance().getCachedPath("message-2"));
    }

    @Test
    public void theBeepPlaysAndVibrates() {
        BeepPlayer beep = new BeepPlayer(app);
        beep.setSoundEnabled(true);
        beep.setVibrateEnabled(true);
        // With sound and vibration both on, one beep starts a media player and a 200 ms vibration.
        beep.beep();

        assertNotNull(beep.player);
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(beep.player).getState());
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
    }
}
