/*
 * Covers several independent tracking pieces: the log strategy's JSON and network status,
 * MemoryTracer's interval sampling and batched reports to TraceManager listeners, SessionChecker's
 * probe and event sending, the top-activity order RouteTrackingHelper keeps, and OaidProvider's
 * one-time lookup. Static state a test installs is removed in finally blocks (the trace listener,
 * the checker executor), so later tests start without it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.fenranex.driver.DriverApplication;
import com.valdevia.global.AMapAppGlobal;
import com.valdevia.trace.platform.perf.MemConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Log collection, tracing and the ids and Activities the app keeps track of.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    @Test
    public void theLogStrategyGivesItsJsonAndTheNetworkStatusFromTheNativeBridge() throws Exception {
        CloudStrategyImpl strategy = new CloudStrategyImpl(null);
        assertEquals("i,w,e,f", new JSONObject(strategy.cloudStrategy()).getString("storge"));

        // The static manager field is cleared first; under Robolectric's default active network
        // the status is 2, and with the active network set to null it is 1.
        NetworkUtils.connectivityManager = null;
        assertEquals(2, strategy.currentNetworkStatus());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(1, strategy.currentNetworkStatus());
    }

    @Test
    public void memoryIsSampledOncePerIntervalAndReportedInBatchesOfTen() {
        List<BaseTraceData> batches = new ArrayList<>();
        // Adds every item of each report, so the list's size counts reported items.
        TraceDataListener listener = (milliseconds, items) -> batches.addAll(items);
        TraceManager.addListener(listener);
        try {
            // The recorded URL and the foreground state show up in every sample as url and isfore
            // 1.
            ServiceLocator.get(LogService.class).recordUrl("path://memoryTracerTest");
            DriverApplication.dispatcher().onAppForeground();
            MemoryTracer tracer = new MemoryTracer(new MemConfig(60_000, 0));
            // Two ticks back to back give one record: the second falls inside the 60,000 ms
            // interval.
            tracer.onTick();
            tracer.onTick();
            assertEquals(1, tracer.recordBuffer.getRecords().size());
            // Each of nine more ticks sets lastCollectTime 60,001 ms back, just past the interval,
            // so each samples; the tenth record fills a batch, which is reported once and empties
            // the buffer.
            for (int i = 0; i < 9; i++) {
                tracer.lastCollectTime = System.currentTimeMillis() - 60_001;
                tracer.onTick();
            }

            assertEquals(1, batches.size());
            List<Map<String, Object>> records = ((TraceRecordList) batches.get(0)).getRecords();
            assertEquals(10, records.size());
            // Index 9 is the last sample taken.
            Map<String, Object> record = records.get(9);
            assertEquals("path://memoryTracerTest", record.get("url"));
            assertEquals(TraceManager.getPageInfo().getTraceId(), record.get("pageTraceId"));
            assertEquals(1, record.get("pageTimes"));
            assertEquals(1, record.get("isfore"));
            assertEquals(Runtime.getRuntime().maxMemory(), record.get("jvmMaxMemory"));
            assertEquals(0, tracer.recordBuffer.getRecords().size());
        } finally {
            TraceManager.removeListener(listener);
        }
    }

    @Test
    public void sessionEventsAreSentOffTheCallingThreadAndTheProbeRunsAtItsInterval() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BaseSessionChecker.Config config = new BaseSessionChecker.Config(app);
        CountDownLatch checks = new CountDownLatch(2);
        // A latch of 2 counted down by the probe: awaiting it shows the probe ran at least twice
        // at the 20 ms interval within five seconds.
        config.probe = checks::countDown;
        config.intervalMs = 20;
        SessionChecker checker = new SessionChecker(config);
        try {
            assertTrue(checks.await(5, TimeUnit.SECONDS));

            checker.onEvent(new SessionEvent("login", Collections.singletonMap("user", "7")), false);
            // An event sent with false is not logged yet; after the one sent with true both
            // appear, login first.
            assertTrue(events().isEmpty());
            checker.onEvent(new SessionEvent("order", Collections.singletonMap("id", "9")), true);
            // Waiting on an empty task submitted to the background executor lets queued sends
            // finish before the log is read.
            BackgroundRunner.executor.submit(() -> { }).get();
            assertEquals(List.of("LogService/login {\"user\":\"7\"}", "LogService/order {\"id\":\"9\"}"), events());
        } finally {
            // Shut down and nulled so the periodic probe stops running after this test.
            SessionChecker.checkExecutor.shutdownNow();
            SessionChecker.checkExecutor = null;
        }
    }

    @Test
    public void theLastAttachedActivityIsTheTopOneUntilItDetaches() {
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        // The last attached activity is on top; detaching it exposes the one before, and detaching
        // all leaves null.
        RouteTrackingHelper.attach(first);
        RouteTrackingHelper.attach(second);
        assertSame(second, AMapAppGlobal.getTopActivity());
        RouteTrackingHelper.detach(second);
        assertSame(first, AMapAppGlobal.getTopActivity());
        RouteTrackingHelper.detach(first);
        assertNull(AMapAppGlobal.getTopActivity());
    }

    @Test
    public void theOaidIsAskedForOnceAndIsNullOnADeviceWithoutIt() {
        OaidProvider provider = new OaidProvider();
        // A null context gives null without initializing.
        assertNull(provider.getOaid(null));
        assertFalse(provider.initialized);

        assertNull(provider.getOaid(RuntimeEnvironment.getApplication()));
        // The service object from the first real lookup is the same after the second call, so the
        // lookup runs once; Robolectric's device lacks the feature, so supported stays false.
        OaidService service = provider.oaidService;
        assertNull(provider.getOaid(RuntimeEnvironment.getApplication()));
        assertSame(service, provider.oaidService);
        assertFalse(provider.supported);
    }

    /**
     * Keeps only the login and order messages from the tracker log, in the order they were logged.
     */
    public static List<String> events() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(EventTracker.TAG)) {
            if (item.msg.startsWith("LogService/login") || item.msg.startsWith("LogService/order")) {
                events.add(item.msg);
            }
        }
        return events;
    }
}
