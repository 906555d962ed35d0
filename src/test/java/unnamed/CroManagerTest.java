/*
 * Drives CroManager end to end, with every risk report sent to a local SecurityTestServer whose
 * URL is set as the risk host. The first test starts the main screen, feeds location fixes, starts
 * and stops a recording, and forces a new setup after a failed activation. It then sends a config
 * log and a file upload, checking each step by the request paths the server saw. Private state
 * (hasInited, initTime) is read and set by reflection, and call lets those checked calls run
 * inside waitFor's lambdas. The second test checks that AudioRecorder2 hands each read to its PCM
 * consumers and that its silence-check buffer holds copies of them.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;

import com.alibaba.security.ccrc.service.CcrcService;
import com.valdevia.activity.MapOverlaysTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The CRO module from the main screen's start: it initialises once a fix with a city code
 * comes, activates on record start (the status report reaching the risk server), deactivates on
 * stop, and is set up again an hour after a failed activation; reports, logs and a file upload reach the risk server. The in-car recorder feeds its PCM
 * consumers.
 */
@RunWith(RobolectricTestRunner.class)
public class CroManagerTest {

    /**
     * Reads the private hasInited flag of the CroManager singleton by reflection.
     */
    static boolean inited() throws Exception {
        Field field = CroManager.class.getDeclaredField("hasInited");
        field.setAccessible(true);
        return field.getBoolean(CroManager.getInstance());
    }

    @Test
    public void initialisesActivatesOnRecordStartAndReports() throws Exception {
        try (SecurityTestServer server = new SecurityTestServer()) {
            AppEnvironment env = ServiceLocator.get(AppProvider.class).getContext();
            // Points the risk host at the local server so that every report lands there.
            env.getConfig().values.put("hosts", new JSONObject().put("risk", server.url()));
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            MapOverlaysTest.startMainScreen();
            // Starting the main screen sends one event before any fix.
            AudioPlayRecordTest.waitFor(() -> server.count("/risk/event") == 1);

            // A fix without a city code leaves the setup alone; the one with it sets the module up.
            LocationServiceTest.feed(LocationServiceTest.fix(LocationManager.GPS_PROVIDER, 30.27, 120.15));
            Location fix = LocationServiceTest.fix(LocationManager.GPS_PROVIDER, 30.28, 120.16);
            Bundle extras = new Bundle();
            extras.putString("citycode", "0571");
            extras.putString("adcode", "330106");
            fix.setExtras(extras);
            // Only after this fix, which carries citycode and adcode, does hasInited become true.
            LocationServiceTest.feed(fix);
            AudioPlayRecordTest.waitFor(() -> call(CroManagerTest::inited));

            RecorderManager.getInstance().startRecord("order-1");
            // Starting a record activates the module, and a success event carrying the order id as
            // extraInfo reaches the server.
            AudioPlayRecordTest.waitFor(() -> !CroManager.getInstance().isAsrNotActive() && server.count("/risk/event") > 0);
            assertTrue(server.requests.toString(), server.requests.stream().anyMatch(r -> r.startsWith("/risk/event") && r.contains("\"extraInfo\":\"order-1\"") && r.contains("\"method\":\"success\"")));
            CcrcService service = CcrcService.getService("ccrc_gd_travelsafety_driving_recording");
            assertTrue(service.isActivate());

            RecorderManager.getInstance().stopRecord();
            assertFalse(service.isActivate());
            // Stopping deactivates the service; exactly one initFailure event has been sent up to
            // this point.
            assertEquals(1, server.requests.stream().filter(r -> r.contains("\"method\":\"initFailure\"")).count());
            ServiceLocator.get(LocationProvider.class).stopLocation();

            // An hour after a failed activation, coming to the foreground sets it up again.
            CroManager.getInitState(CroManager.getInstance()).set(0);
            Field initTime = CroManager.class.getDeclaredField("initTime");
            initTime.setAccessible(true);
            // An init state of 0 and an initTime two hours back (7,200,000 ms) put the last
            // attempt beyond the one-hour wait.
            initTime.setLong(CroManager.getInstance(), System.currentTimeMillis() - 2 * 60 * 60 * 1000);
            ((AppServiceImpl) ServiceLocator.get(ShareController.class)).onAppForeground();
            // The foreground call sets the module up again: initTime moves to within the last
            // minute and hasInited is true.
            AudioPlayRecordTest.waitFor(() -> call(() -> initTime.getLong(CroManager.getInstance()) > System.currentTimeMillis() - 60_000 && inited()));

            Reporter2.reportConfigLog("u1", "extra", 5L, null);
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sample.pcm");
            // 20000 zero bytes; progress must reach 20000/20000, and the server must see a
            // multipart part named type together with the file name.
            Files.write(file.toPath(), new byte[20000]);
            List<String> upload = new CopyOnWriteArrayList<>();
            Reporter2.uploadFile("audio", file, new DownloadCallback() {
                public void onResponse(long contentLength, Map<String, List<String>> headers, int httpCode) {
                }

                public void onProgress(long progress, long total) {
                    upload.add(progress + "/" + total);
                }

                public void onSuccess(DownloadResponse response) {
                    upload.add("done " + response.statusCode);
                }

                public void onFailure(int errorCode, int httpCode) {
                    upload.add("failed " + errorCode);
                }
            });
            AudioPlayRecordTest.waitFor(() -> upload.contains("done 200") && server.count("/risk/log") == 1);
            assertTrue(upload.contains("20000/20000"));
            assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("/risk/upload") && r.contains("name=\"type\"") && r.contains("sample.pcm")));
        }
    }

    /**
     * Each full 20 ms read reaches the consumers, and the silence check buffers copies of the
     * reads, not the recorder's reused buffer.
     */
    @Test
    public void recorderDeliversPcmCopiesToItsConsumers() throws Exception {
        AppEnvironment env = ServiceLocator.get(AppProvider.class).getContext();
        env.getConfig().values.put("ajx_cloud_nativeDepend", new JSONObject().put("nativeAudio", "{\"isOpenSilentCheck\":1}").toString());
        // A one-element array lets the anonymous source advance the counter.
        short[] next = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                SystemClock.sleep(1);
                for (int i = 0; i < sizeInShorts; i++) {
                    // Each sample is the next counter value, so every frame is distinct and can be
                    // matched against the buffer by its first sample.
                    audioData[offsetInShorts + i] = next[0]++;
                }
                return sizeInShorts;
            }
        });
        List<short[]> frames = new CopyOnWriteArrayList<>();
        AudioRecorder2 recorder = new AudioRecorder2(env);
        recorder.addPcmConsumer(new PcmConsumer() {
            @Override
            public void onPcm(short[] pcm, int count) {
                // Copies count samples at delivery time.
                frames.add(Arrays.copyOf(pcm, count));
            }
        });
        recorder.start();
        // Waits for at least 20 frames and 1600 buffered samples, which is ten 160-sample frames
        // of 20 ms each at 8 kHz.
        AudioPlayRecordTest.waitFor(() -> frames.size() >= 20 && recorder.bufferedSamples >= 160 * 10);
        recorder.stop();
        ShadowAudioRecord.clearSource();
        // The silence check starts just after the recording thread: it holds the frames from then on.
        int first = 0;
        // Skips the frames delivered before the silence check began buffering, stopping at the
        // frame whose first sample starts pcmBuffer.
        while (frames.get(first)[0] != recorder.pcmBuffer[0]) {
            first++;
        }
        for (int i = 0; i < 10; i++) {
            // Slice i of the buffer, samples 160·i up to 160·(i+1), must equal the i-th frame from
            // that point on, as it was when delivered.
            assertArrayEquals(frames.get(first + i), Arrays.copyOfRange(recorder.pcmBuffer, i * 160, (i + 1) * 160));
        }
    }

    interface Check {
        boolean get() throws Exception;
    }

    /**
     * Turns any exception from check into an AssertionError so that checked reflection calls can
     * be used inside BooleanSupplier lambdas.
     */
    static boolean call(Check check) {
        try {
            return check.get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
