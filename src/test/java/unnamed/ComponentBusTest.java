/*
 * Checks how the app's component dispatcher fans out splash back presses, splash destruction,
 * foreground and background changes, and component errors to the registered ComponentListener
 * services. It also checks which components the dispatcher keeps outside the main process.
 * RecordingApp registers the two recorders, First and Last, before the app's own startup, so the
 * dispatcher loads them with everything else, and both append to the static events list. Because
 * events, firstConsumesBack, the registrations and the process flag are all static, tearDown
 * resets them after each test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.fenranex.driver.DriverApplication;
import com.fenranex.driver.ManifestStart;
import com.valdevia.component.manager.ComponentDispatcher;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Events fanned out by the component bus, seen by two recording components that the app starts
 * with its own: First (highest priority) and Last (lowest priority, also runs in other processes).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ComponentBusTest.RecordingApp.class)
public class ComponentBusTest {
    /**
     * Static because the dispatcher creates First and Last itself, so the test cannot hand them a
     * list.
     */
    public static final List<String> events = new ArrayList<>();
    public static boolean firstConsumesBack;

    public static class RecordingApp extends DriverApplication {
        @Override
        public void onCreate() {
            // Registered before super.onCreate so they exist when the app loads its components.
            // The values 100000 and -1 put First ahead of the others and Last after them, and the
            // event order in the tests follows this.
            ServiceRegistry.register(ComponentListener.class, "First", First.class, 100000, true);
            ServiceRegistry.register(ComponentListener.class, "Last", Last.class, -1, true);
            super.onCreate();
        }
    }

    public static class First extends BaseRouterService {
        @Override
        public boolean onSplashBackPressed() {
            events.add("First back");
            // Returning true takes the back press, so the components after First never see it and
            // the splash does not finish.
            return firstConsumesBack;
        }

        @Override
        public void onSplashDestroy() {
            events.add("First destroy");
        }

        @Override
        public void onComponentAction(ComponentListener sender, String action, Bundle extras) {
            // traceData carries the error details as JSON, which the error test parses.
            events.add("First " + action + " " + extras.getString("traceData"));
        }
    }

    public static class Last extends BaseRouterService {
        @Override
        public boolean multiPartProcess() {
            // Returning true keeps Last when the dispatcher loads components outside the main
            // process.
            return true;
        }

        @Override
        public boolean onSplashBackPressed() {
            events.add("Last back");
            return false;
        }

        @Override
        public void onSplashDestroy() {
            events.add("Last destroy");
        }

        @Override
        public void onComponentAction(ComponentListener sender, String action, Bundle extras) {
            events.add("Last " + action);
        }
    }

    @After
    public void tearDown() {
        ServiceRegistry.registrations.get(ComponentListener.class).remove("First");
        ServiceRegistry.registrations.get(ComponentListener.class).remove("Last");
        events.clear();
        firstConsumesBack = false;
        // Setting null clears the forced process state left by a test.
        ProcessUtils.mainProcessFlag = null;
    }

    @Test
    public void splashBackGoesToTheFirstComponentThatTakesItAndDestroyReachesAll() throws Exception {
        ActivityController<? extends Activity> splash = ManifestStart.launch();
        firstConsumesBack = true;
        splash.get().onBackPressed();
        assertEquals(Arrays.asList("First back"), events);
        assertFalse(splash.get().isFinishing());

        firstConsumesBack = false;
        // With no component taking the press, the splash finishes; events are then cleared so that
        // destroy is checked on its own.
        splash.get().onBackPressed();
        assertTrue(splash.get().isFinishing());
        events.clear();
        splash.pause().stop().destroy();
        // Destroy reaches every component in priority order, not only the first.
        assertEquals(Arrays.asList("First destroy", "Last destroy"), events);
    }

    @Test
    public void foregroundAndBackgroundReachTheComponents() throws Exception {
        ManifestStart.startProviders();
        SdCardDirProvider storage = (SdCardDirProvider) ServiceLocator.get(StorageDirService.class);
        ActivityController<? extends Activity> splash = ManifestStart.launch();
        assertTrue(storage.isAppInForeground);
        splash.pause().stop();
        // Advances the main looper by one second before checking, giving the background change
        // time to arrive.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(storage.isAppInForeground);
        splash.destroy();
    }

    @Test
    public void aComponentErrorReachesEveryComponentAsAnAction() throws Exception {
        // One error report arrives as action_component_error at both components, and First's entry
        // carries the traceData JSON with the fields passed in.
        ComponentErrorReporter.reportError("face", "detect", "timeout", "-1");
        assertEquals(2, events.size());
        String first = events.get(0);
        assertTrue(first, first.startsWith("First action_component_error "));
        JSONObject trace = new JSONObject(first.substring("First action_component_error ".length()));
        assertEquals("face", trace.getString("resourceType"));
        assertEquals("timeout", trace.getString("errorReason"));
        assertEquals("Last action_component_error", events.get(1));
    }

    @Test
    public void otherProcessesKeepOnlyMultiProcessComponents() {
        ComponentDispatcher dispatcher = (ComponentDispatcher) ServiceLocator.get(AppDispatcher.class);
        // Setting false makes the process look like a non-main one, so loadComponents keeps only
        // components whose multiPartProcess is true. A single result also shows that no other
        // registered component claims it.
        ProcessUtils.mainProcessFlag = false;
        List<ComponentListener> kept = dispatcher.loadComponents(RuntimeEnvironment.getApplication());
        assertEquals(1, kept.size());
        assertTrue(kept.get(0) instanceof Last);
    }
}
