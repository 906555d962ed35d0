/*
 * Recorder listeners log "name event" strings into one shared list. The first test puts two
 * listeners into ItemRepository's map and calls LifecycleDispatcher's four dispatch methods. It
 * expects each event to reach both listeners before the next event is sent. The second test
 * registers LifecycleRegistry on the application, adds a listener, and moves an activity through
 * setup, pause and stop.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Host lifecycle handed to listeners: LifecycleDispatcher (the pages' listeners) and LifecycleRegistry
 * (app-wide Activity callbacks).
 */
@RunWith(RobolectricTestRunner.class)
public class LifecycleFanOutTest {
    final List<String> events = new ArrayList<>();

    LifecycleListener recorder(String name) {
        return new LifecycleListener() {
            @Override
            public void onActivityStart() {
                events.add(name + " start");
            }

            @Override
            public void onActivityResume() {
                events.add(name + " resume");
            }

            @Override
            public void onActivityPause() {
                events.add(name + " pause");
            }

            @Override
            public void onActivityStop() {
                events.add(name + " stop");
            }
        };
    }

    @Test
    public void lifecycleDispatcherReachesEveryPageListener() {
        // Two empty anonymous subclasses give two distinct keys.
        ListenerKey first = new ListenerKey() { };
        ListenerKey second = new ListenerKey() { };
        ItemRepository.getListeners().put(first, recorder("first"));
        ItemRepository.getListeners().put(second, recorder("second"));
        try {
            LifecycleDispatcher dispatcher = new LifecycleDispatcher();
            dispatcher.dispatchStart();
            dispatcher.dispatchResume();
            dispatcher.dispatchPause();
            dispatcher.dispatchStop();
        } finally {
            ItemRepository.getListeners().remove(first);
            ItemRepository.getListeners().remove(second);
        }
        // "first" coming before "second" for each event relies on the map iterating in insertion
        // order.
        assertEquals(List.of("first start", "second start", "first resume", "second resume",
                "first pause", "second pause", "first stop", "second stop"), events);
    }

    @Test
    public void lifecycleRegistryHandsEveryActivityCallbackToItsListeners() {
        LifecycleRegistry.registerLifecycle(RuntimeEnvironment.getApplication());
        LifecycleRegistry.addLifecycleListener(recorder("app"));

        // setup runs create, start and resume; the listener has no create callback, so four events
        // are expected.
        Robolectric.buildActivity(Activity.class).setup().pause().stop();

        assertEquals(List.of("app start", "app resume", "app pause", "app stop"), events);
    }
}
