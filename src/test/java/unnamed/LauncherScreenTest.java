/*
 * Starts the app from its manifest and checks its wiring. The application must be
 * DriverApplication, and the ComponentDispatcher must hold the same ComponentListeners as the
 * ServiceLocator, in the same order. Each component must share the dispatcher's context, and
 * "com.blm.splash" must resolve to SplashActivity. It then launches the launcher activity and
 * prints its screen and the privacy dialog, asserting the splash activity, the splash layer and a
 * showing dialog.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;

import com.fenranex.driver.DriverApplication;
import com.fenranex.driver.ManifestStart;
import com.valdevia.activity.SplashActivity;
import com.valdevia.component.manager.ComponentDispatcher;
import com.valdevia.component.manager.layer.SplashLayerManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/**
 * Starts the app from its manifest and prints what the launcher shows (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherScreenTest {

    @Test
    public void appStartsItsComponentsAndTheLauncherShowsTheSplashLayerAndThePrivacyDialog() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof DriverApplication);
        ComponentDispatcher dispatcher = (ComponentDispatcher) ServiceLocator.get(AppDispatcher.class);
        List<ComponentListener> inLocatorOrder = ServiceLocator.getAll(ComponentListener.class);
        // List equality also compares order, so the dispatcher keeps the locator's order.
        assertEquals(inLocatorOrder, dispatcher.components);
        assertTrue(inLocatorOrder.size() >= 4);
        for (ComponentListener component : dispatcher.components) {
            // Each component must be a BaseRouterService or the cast throws; toString() in the
            // message names the one that fails.
            assertSame(component.toString(), dispatcher.getContext(), ((BaseRouterService) component).mAppContext);
        }
        assertSame(SplashActivity.class, dispatcher.getContext().getActionProvider().findClass("com.blm.splash"));

        ActivityController<? extends Activity> launcher = ManifestStart.launch();
        Activity activity = launcher.get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        System.out.println("Launcher: " + activity.getClass().getName());
        System.out.println("Screen:\n" + ManifestStart.describe(content));
        // The latest dialog is the one shown on first start; if none were shown this is null and
        // the next line throws.
        AlertDialog privacy = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("Dialog: " + Shadows.shadowOf(privacy).getTitle() + " [" + privacy.getButton(DialogInterface.BUTTON_POSITIVE).getText()
                + "] [" + privacy.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "]");

        assertSame(SplashActivity.class, activity.getClass());
        assertTrue(content.getChildAt(0) instanceof SplashLayerManager);
        assertTrue("first start: the privacy dialog", privacy.isShowing());
        // Runs the activity to the end of its life so it does not linger into later tests.
        launcher.pause().stop().destroy();
    }
}
