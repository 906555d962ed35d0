/*
 * Registers two filters for the "order" action with the registry from ServiceLocator and
 * dispatches events through EventDispatcher. The static seen list records each filter call in
 * order. dispatch returns true when any filter accepts, and false for an action with no filters,
 * including the empty action.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A route event reaches every filter registered with the app's registry for its action.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteEventTest {
    /**
     * Static because the registry receives filter classes, not instances, so the filters cannot be
     * given a list of their own.
     */
    public static final List<String> seen = new ArrayList<>();

    public static class Accepting extends RouteFilter {
        @Override
        public boolean accept(RouteEvent route) {
            seen.add("accepting " + route.data.getString("orderId"));
            return true;
        }
    }

    public static class Declining extends RouteFilter {
        @Override
        public boolean accept(RouteEvent route) {
            seen.add("declining " + route.data.getString("orderId"));
            return false;
        }
    }

    @Test
    public void eventGoesToEveryFilterOfItsActionAndIsAcceptedByAny() {
        // register is called on the concrete registry, hence the cast.
        RouteFilterRegistry registry = (RouteFilterRegistry) ServiceLocator.get(RouteRegistry.class);
        registry.register("order", Accepting.class);
        registry.register("order", Declining.class);
        Bundle data = new Bundle();
        data.putString("orderId", "42");

        assertTrue(EventDispatcher.getInstance().dispatch(new RouteEvent("order", data)));
        // Both filters run in registration order, even though the first one already accepted.
        assertEquals(List.of("accepting 42", "declining 42"), seen);
        assertFalse(EventDispatcher.getInstance().dispatch(new RouteEvent("trip", data)));
        assertFalse(EventDispatcher.getInstance().dispatch(new RouteEvent("", data)));
        // The unknown and empty actions called no filter, so seen still holds only the two
        // entries.
        assertEquals(2, seen.size());
    }
}
