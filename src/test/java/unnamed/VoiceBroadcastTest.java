/*
 * Exercises DriverService, found as the PlaybackController, speaking through the TtsEngine
 * singleton under Robolectric; each finished text reaches the test as a listener callback with its
 * result code. The engine and service live for the whole process, so setup clears the engine's
 * init state, pending texts, listeners and rules and the service's player, then replays the
 * privacy agreement and waits for the service to report empty. waitFor polls a condition while
 * running the main looper and sleeping briefly, since results can arrive from other threads or
 * from posted main-looper tasks.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.autonavi.minimap.ajx3.Ajx;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

/**
 * The driver's voice broadcast: DriverService (a component of the app) speaks through TtsEngine,
 * the NUI stand-in makes the PCM and PcmAudioPlayer plays it.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceBroadcastTest {
    /**
     * Each playback callback appends "text:code", so order and codes can be compared as strings.
     */
    private final List<String> results = new ArrayList<>();
    private PlaybackController service;

    /** The engine and the service are once per process; each test has an app of its own. */
    @Before
    public void agreePrivacy() {
        TtsEngine engine = TtsEngine.getInstance();
        engine.initState.set(0);
        engine.pendingTextById.clear();
        engine.pendingTexts.clear();
        engine.clearListeners();
        engine.clearTextRules();
        TtsInitHelper.clearTicket("");
        service = ServiceLocator.get(PlaybackController.class);
        ((DriverService) service).player = null;
        // Confirms the same service instance is registered as a component listener.
        assertTrue(ServiceLocator.getAll(ComponentListener.class).contains(service));

        ServiceLocator.get(AppDispatcher.class).onAgreePrivacy();
        waitFor(service::isEmpty);
        service.addListener((text, code) -> results.add(text + ":" + code));
    }

    static void waitFor(BooleanSupplier condition) {
        // A ten-second deadline; the assertion fails the test once it has passed.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void speaksAJsonArrayAsPcmWithDoneCallbacksInOrder() {
        AtomicLong pcmBytes = new AtomicLong();
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> pcmBytes.addAndGet(data.length));
        int messages = Ajx.getInstance().postedMessages.size();

        // A two-item JSON array gives two callbacks, each with code 30001, in array order.
        service.add("[\"turn left\",\"ok\"]");
        waitFor(() -> results.size() == 2);

        assertEquals(Arrays.asList("turn left:30001", "ok:30001"), results);
        // 120 ms a character, 24 kHz, 2 bytes a sample.
        assertEquals(11 * 120 * 24 * 2, pcmBytes.get());
        assertTrue(service.isPlaying());
        // A finished text sends no "text is null" event through the cancel path.
        for (String[] message : Ajx.getInstance().postedMessages.subList(messages, Ajx.getInstance().postedMessages.size())) {
            assertFalse(message[1], message[1].contains("onTtsConvertEnd"));
        }
    }

    @Test
    public void pauseHoldsSpeechResumeGoesOnStopCancels() throws Exception {
        service.add("[\"a long sentence to speak\"]");
        waitFor(service::isPlaying);
        // After reset, 300 ms and a looper idle, no callback has come, so speech is held.
        service.reset();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(results.isEmpty());

        // Agreeing again resumes, and the held sentence completes with 30001.
        ServiceLocator.get(AppDispatcher.class).onAgreePrivacy();
        waitFor(() -> results.size() == 1);
        assertEquals("a long sentence to speak:30001", results.get(0));

        service.add("[\"another long sentence\"]");
        // Clearing right after adding cancels the text: its callback carries 30002 and nothing is
        // playing.
        service.clear();
        waitFor(() -> results.size() == 2);
        assertEquals("another long sentence:30002", results.get(1));
        assertFalse(service.isPlaying());
    }

    @Test
    public void aChosenVoiceIsKeptAndReadBack() {
        assertEquals(1, service.size());
        // select raises size from 1 to 2; indexOf with type 1 returns 0 and brings size back to 1.
        service.select("aiqi");
        assertEquals(2, service.size());
        assertEquals(0, service.indexOf("{\"type\":1}"));
        assertEquals(1, service.size());
        // No voice of that type: an error, nothing changes.
        assertTrue(service.indexOf("{\"type\":7}") != 0);
        assertEquals(1, service.size());
    }

    @Test
    public void textRulesConvertATextOnce() {
        TtsEngine.getInstance().addTextRule("{\"originMsg\":\"km\",\"rulePos\":0,\"targetMsg\":\"kilometres\"}");
        // A rulePos 0 rule replaces originMsg with targetMsg; a rulePos 1 rule with soundCount 2
        // puts targetMsg in front when the count passed is 2.
        TtsEngine.getInstance().addTextRule("{\"rulePos\":1,\"soundCount\":2,\"targetMsg\":\"Again: \"}");

        // Count 1 applies only the replacement; the first call with count 2 gets only the prefix.
        assertEquals("In 5 kilometres", service.get("In 5 km", 1));
        assertEquals("Again: In 5 km", service.get("In 5 km", 2));
        // The same text with the same count a second time comes back unchanged.
        assertEquals("In 5 km", service.get("In 5 km", 2));
    }

    @Test
    public void aReplaceRuleMatchesItsTextLiterally() {
        // "(2)" has regex grouping characters; the replacement still hits the literal text.
        TtsEngine.getInstance().addTextRule("{\"originMsg\":\"(2)\",\"rulePos\":0,\"targetMsg\":\"two\"}");

        assertEquals("Take exit two", service.get("Take exit (2)", 1));
    }
}
