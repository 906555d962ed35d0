/*
 * Checks two router services obtained from ServiceLocator. For ActivityRouter.openMainActivity,
 * the started Intent is read back from the Robolectric shadow of the source Activity. For
 * ItemQuery, open pages are looked up by class simple name after a PageManager has launched one.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.FrameLayout;

import com.valdevia.ajx3.Ajx3Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The router services the app registers: ActivityRouterService and RouteServiceProvider.
 */
@RunWith(RobolectricTestRunner.class)
public class RouterServicesTest {

    /** Stands for the main Activity where the build doesn't register one as "com.blm.main". */
    public static class MainStandIn extends Activity {
    }

    @Test
    public void openMainActivityStartsTheMainActivityWithTheIncomingUriOnly() {
        // findActivityClass returns null when the build has registered no class for the name.
        ActionProvider actions = ServiceLocator.get(AppProvider.class).getEnvironment().getActionProvider();
        Class<?> main = actions.findActivityClass("com.blm.main");
        if (main == null) {
            // Registering MainStandIn gives the router a class to start, and the expected class
            // follows it.
            actions.register("com.blm.main", MainStandIn.class);
            main = MainStandIn.class;
        }
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Uri uri = Uri.parse("fenranexdriver://order?id=7");
        // The extra is added only so the test can check that it is not carried over.
        Intent incoming = new Intent(Intent.ACTION_VIEW, uri).putExtra("extra", 1);

        assertTrue(ServiceLocator.get(ActivityRouter.class).openMainActivity(from, incoming));

        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(main.getName(), started.getComponent().getClassName());
        assertEquals(uri, started.getData());
        // The flags must be exactly NEW_TASK plus CLEAR_TOP, with nothing else set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags());
        // Only the data URI is copied from the incoming Intent; its extras are dropped.
        assertFalse(started.hasExtra("extra"));
    }

    @Test
    public void routeServiceProviderRegistersTheEntryClassesAndFindsOpenPagesByName() {
        // The entry class is already in the static service set when the test starts.
        assertTrue(ComponentRegistry.serviceClasses.contains(ServiceEntry.class));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PageManager manager = new PageManager(activity, new FrameLayout(activity), DefaultFragment.class, null);
        // Navigation is started before any page is launched on this manager.
        manager.getNavigator().startNavigation();
        PageLauncher.launch(manager, Ajx3Page.class, new PageContext());
        // Idling lets the launch work posted to the main looper finish before the query.
        shadowOf(Looper.getMainLooper()).idle();

        List<ItemInfo> found = ServiceLocator.get(ItemQuery.class).query("Ajx3Page");

        assertEquals(1, found.size());
        // The only open page sits at index 0.
        assertEquals(0, found.get(0).index);
        assertEquals(PageType.AJX3_PAGE, found.get(0).pageType);
        // A name with no open page gives an empty list.
        assertTrue(ServiceLocator.get(ItemQuery.class).query("WebViewPage").isEmpty());
    }
}
