/*
 * Checks lookups through ServiceLocator against registrations the app makes itself and against
 * three Greeter classes registered at run time through ServiceRegistry with a key and a priority.
 * The nested types exist only to be registered and told apart by what greet returns.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.autonavi.common.ISingletonService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServiceLocatorTest {

    public interface Greeter extends Service, ISingletonService {
        String greet();
    }

    public static class Low implements Greeter {
        public String greet() {
            return "low";
        }
    }

    public static class High implements Greeter {
        public String greet() {
            return "high";
        }
    }

    public static class Replacement implements Greeter {
        public String greet() {
            return "replacement";
        }
    }

    public interface Unregistered {
    }

    @Test
    public void aServiceIsFoundByInterfaceAndASingletonIsMadeOnce() {
        // AppDispatcher resolves to an AppProvider, and getService by the provider class returns
        // that same object.
        Object dispatcher = ServiceLocator.get(AppDispatcher.class);
        assertTrue(dispatcher instanceof AppProvider);
        assertSame(dispatcher, ServiceLocator.getService(AppProvider.class));
        StorageDirService storage = ServiceLocator.locate(StorageDirService.class);
        assertTrue(ServiceLocator.getAll(ComponentListener.class).contains(storage));
        assertSame(storage, ServiceLocator.get(StorageDirService.class));
    }

    @Test
    public void registrationRules() {
        // Priorities 1, 9 and 5 under keys low, high and same: getAll puts High, at 9, first and
        // the two Low registrations after it; two keys with one class still count as two entries.
        ServiceRegistry.register(Greeter.class, "low", Low.class, 1, false);
        ServiceRegistry.register(Greeter.class, "high", High.class, 9, false);
        ServiceRegistry.register(Greeter.class, "same", Low.class, 5, false);
        List<Greeter> all = ServiceLocator.getAll(Greeter.class);
        assertEquals("high", all.get(0).greet());
        assertEquals(3, all.size());
        assertTrue(all.get(1) instanceof Low);
        // Not a singleton: a new instance per lookup.
        assertNotSame(ServiceLocator.get(Greeter.class), ServiceLocator.get(Greeter.class));

        // The same key again replaces the earlier registration.
        ServiceRegistry.register(Greeter.class, "high", Replacement.class, 9, false);
        // The replacement keeps priority 9, so get still picks it, and the entry count stays 3.
        assertEquals("replacement", ServiceLocator.get(Greeter.class).greet());
        assertEquals(3, ServiceLocator.getAll(Greeter.class).size());

        // The module lookup finds the same class; ISingletonService types are then kept.
        Greeter viaModule = ServiceRegistry.getInstance().getService(Greeter.class);
        assertTrue(viaModule instanceof Replacement);
        assertSame(viaModule, ServiceRegistry.getInstance().getService(Greeter.class));

        // With no registration, get answers null and getAll an empty list.
        assertNull(ServiceLocator.get(Unregistered.class));
        assertTrue(ServiceLocator.getAll(Unregistered.class).isEmpty());
    }
}
