/*
 * Follows the app from its launcher splash through the privacy dialog. Agreeing starts the main
 * map screen, finishes the splash and records the agreement in both the permission manager and the
 * config. Refusing only finishes the splash. A second start, after the application's onCreate runs
 * again, must skip the dialog and pass the launch link on to the main screen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.fenranex.driver.ManifestStart;
import com.valdevia.activity.NewMapActivity;
import com.valdevia.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The way from the launcher's splash through the privacy dialog to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyStartTest {

    /**
     * Returns the most recent alert dialog after checking that it is showing and carries the
     * privacy title.
     */
    static AlertDialog privacyDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("用户协议与隐私政策", shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Runs the work the click posted to the main looper, so the test can check what was
        // started.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AppConfig config() {
        return ServiceLocator.get(AppProvider.class).getEnvironment().getConfig();
    }

    @Test
    public void firstStartAsksAndAgreeingOpensTheMainScreenThenTheNextStartGoesStraightOn() throws Exception {
        Activity splash = ManifestStart.launch().get();
        AlertDialog dialog = privacyDialog();
        // Nothing is started while the dialog waits for an answer.
        assertNull(shadowOf(splash).getNextStartedActivity());

        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(NewMapActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertTrue(ServiceLocator.get(PermissionManager.class).isPrivacyAccepted());
        assertTrue(config().getBoolean("isAgreePrivacy", false));

        // Runs the application's start again, so the next start's components are created with the
        // agreement already stored.
        RuntimeEnvironment.getApplication().onCreate();
        assertTrue("the next start's components read the agreement", config().getBoolean("isAgreePrivacy", false));
        Uri link = Uri.parse("fenranexdriver://ajx?path=x");
        Activity again = Robolectric.buildActivity(SplashActivity.class, ManifestStart.launcherIntent().setData(link)).setup().get();
        // The latest dialog is still the first one, so the second start showed none.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        Intent main = shadowOf(again).getNextStartedActivity();
        assertEquals(NewMapActivity.class.getName(), main.getComponent().getClassName());
        // The deep link on the launcher intent is forwarded unchanged to the main screen.
        assertEquals(link, main.getData());
        assertTrue(again.isFinishing());
    }

    @Test
    public void refusingClosesTheSplashWithoutTheMainScreen() throws Exception {
        Activity splash = ManifestStart.launch().get();
        click(privacyDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(ServiceLocator.get(PrivacyService.class).isPrivacyAgreed());
        assertFalse(ServiceLocator.get(PermissionManager.class).isPrivacyAccepted());
    }
}
