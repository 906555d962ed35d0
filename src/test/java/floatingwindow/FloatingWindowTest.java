/*
 * Drives the floating window over a built main screen through JS calls to the floatingWindow
 * action. jsCall parses a JSON message that names the action, the method and an optional callback;
 * the reply lambda keeps the callback id and the boolean result pulled from the reply JSON.
 * Overlay permission is switched on the Settings shadow. While it is off, show answers false;
 * requestPermission opens the system overlay screen and answers true once the module's
 * onActivityResult runs with its request code. The window's position is read from
 * FloatingWindowPositionStore on show and written back after a drag.
 */
package floatingwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.autonavi.minimap.ajx3.util.DimensionUtils;
import com.fenranex.driver.ManifestStart;
import com.valdevia.activity.NewMapActivity;
import com.valdevia.ajx3.Ajx3Page;
import com.valdevia.jsaction.JavaScriptMethods;
import com.valdevia.webivew.page.WebViewPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityRouter;
import unnamed.AppDispatcher;
import unnamed.FloatingWindow;
import unnamed.FloatingWindowPositionStore;
import unnamed.ItemRepository;
import unnamed.JsActionContext;
import unnamed.ServiceLocator;

/**
 * The floating window through its AJX module (the JS action "floatingWindow"), over the main screen: it shows at the saved
 * position (snapped to its edge), snaps to the nearer edge after a drag, and a page opened from it
 * brings the app to the front and opens on the page stack. The main screen is never destroyed.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatingWindowTest {
    static final String CONFIG = "{\"path\":\"path://float\",\"data\":\"{}\",\"width\":100,\"height\":50,"
            + "\"positionX\":10,\"positionY\":20}";

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static NewMapActivity startMainScreen() throws Exception {
        Activity splash = ManifestStart.launch().get();
        ServiceLocator.get(AppDispatcher.class).onAgreePrivacy();
        ServiceLocator.get(ActivityRouter.class).openMainActivity(splash, new Intent());
        Intent main = shadowOf(splash).getNextStartedActivity();
        NewMapActivity activity = Robolectric.buildActivity(NewMapActivity.class, main).setup().get();
        idle();
        return activity;
    }

    static void touch(View view, int action, float x, float y) {
        // Down time and event time are both 0, and each event is recycled once dispatched.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void windowShowsAtSavedPositionSnapsAfterDragAndOpensItsPageInFront() throws Exception {
        NewMapActivity activity = startMainScreen();
        List<String> answers = new ArrayList<>();
        JavaScriptMethods script = new JavaScriptMethods(new JsActionContext(activity, ItemRepository.getTop()),
                (callbackId, json) -> answers.add(callbackId + " " + json.replaceAll(".*\"result\":(\\w+).*", "$1")));
        // Show is tried with overlays disallowed, so callback s must answer false.
        ShadowSettings.setCanDrawOverlays(false);
        script.jsCall("{\"action\":\"floatingWindow\",\"method\":\"show\",\"callback\":\"s\",\"config\":" + CONFIG + "}");
        script.jsCall("{\"action\":\"floatingWindow\",\"method\":\"requestPermission\",\"callback\":\"p\"}");
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        ShadowSettings.setCanDrawOverlays(true);
        // By the time the module's static onActivityResult completes the pending request, overlays
        // are allowed, so callback p answers true.
        ModuleFloatingWindow.onActivityResult(ModuleFloatingWindow.REQUEST_CODE);
        assertEquals(List.of("s false", "p true"), answers);

        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // The config's width of 100 is in dp, and this is its width in pixels.
        int width = DimensionUtils.dipToPixel(100);
        // Saved on the right half: shown there, its right side at the screen's edge.
        FloatingWindowPositionStore.savePosition(screenWidth - 10, 200);
        script.jsCall("{\"action\":\"floatingWindow\",\"method\":\"show\",\"config\":" + CONFIG + "}");
        FloatingWindow window = ModuleFloatingWindow.floatingWindow;
        WindowManager.LayoutParams params = window.layoutParams;
        assertTrue(window.isAttached());
        assertEquals("path://float", window.ajxView.getUrl());
        // The saved x of screenWidth - 10 is on the right half, so x becomes screenWidth minus the
        // window's pixel width; on a 320px screen at density 1 that gives 220. The saved y of 200
        // is kept.
        assertEquals(screenWidth - width, params.x);
        assertEquals(200, params.y);

        // Dragged to the left half and released: snapped to the left edge, position saved.
        touch(window.rootView, MotionEvent.ACTION_DOWN, screenWidth - 50, 220);
        // The window is moved to x 60, left of the middle. On release it snaps to x 0, and the
        // saved y is 300 minus half the measured height, for example 275 for a height of 50.
        touch(window.rootView, MotionEvent.ACTION_MOVE, 60, 300);
        touch(window.rootView, MotionEvent.ACTION_UP, 60, 300);
        assertEquals(0, params.x);
        assertEquals(0, FloatingWindowPositionStore.getSavedX());
        assertEquals(300 - window.rootLayout.getMeasuredHeight() / 2, FloatingWindowPositionStore.getSavedY());

        // Opening a path from the window starts NewMapActivity again, which brings it to the
        // front, and pushes an AJX page for that path onto the stack.
        script.jsCall("{\"action\":\"floatingWindow\",\"method\":\"open\",\"path\":\"path://order\"}");
        idle();
        Intent front = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewMapActivity.class.getName(), front.getComponent().getClassName());
        assertEquals("path://order", ((Ajx3Page) ItemRepository.getTop()).getAjxView().getUrl());
        // A web URL passed to the module's static open lands on a WebViewPage instead.
        ModuleFloatingWindow.open("https://127.0.0.1/help");
        idle();
        assertEquals("https://127.0.0.1/help", ((WebViewPage) ItemRepository.getTop()).getUrl());

        script.jsCall("{\"action\":\"floatingWindow\",\"method\":\"close\"}");
        // Close must detach the window from the window manager.
        assertFalse(window.isAttached());
    }
}
