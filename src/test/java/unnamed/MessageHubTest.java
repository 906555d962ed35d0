/*
 * Checks AjxMessageHub's receivers, which are registered per message key and owner, and how an app
 * scheme is routed into AJX. A scheme that arrives before the script signals readiness is held,
 * then posted once on the first readiness message.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import com.autonavi.minimap.ajx3.Ajx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Broadcasts between AJX pages, and a scheme held until the script is ready to route it.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageHubTest {

    @Test
    public void broadcastReachesEveryRegisteredPageUntilItsOwnerGoes() {
        List<String> heard = new ArrayList<>();
        AjxMessageHub hub = AjxMessageHub.getInstance();
        hub.addReceiver("refresh", "pageA", (key, values) -> heard.add("A " + values[0]));
        hub.addReceiver("refresh", "pageB", (key, values) -> heard.add("B " + values[0]));
        hub.broadcast("refresh", 1);
        // Removing by owner drops only pageA's receiver, so B alone hears 2; removing with owner
        // pageB leaves no receiver for 3.
        hub.removeReceiversByOwner("pageA");
        hub.broadcast("refresh", 2);
        hub.removeReceiver("refresh", null, "pageB");
        hub.broadcast("refresh", 3);
        assertEquals(java.util.Arrays.asList("A 1", "B 1", "B 2"), heard);
    }

    @Test
    public void schemeIsHeldUntilJsIsReadyThenPostedOnce() {
        // The hub and Ajx are singletons, so the readiness flag and the posted list are reset
        // first.
        AjxMessageHub.getInstance().messageReceiver.jsReady = false;
        Ajx.getInstance().postedMessages.clear();

        ServiceLocator.get(AppDispatcher.class).onMainViewNewIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("fenranexdriver://open_for_ajx_scheme?page=home")));
        // The scheme arrived before readiness, so it is held and nothing is posted.
        assertEquals(0, Ajx.getInstance().postedMessages.size());

        Ajx.getInstance().dispatchMessage("_js_ready_to_route_scheme", "{}");
        // Two readiness messages post the scheme only once, as _on_app_scheme, with
        // open_for_ajx_scheme replaced by openYYAppSA and the query kept.
        Ajx.getInstance().dispatchMessage("_js_ready_to_route_scheme", "{}");

        assertEquals(1, Ajx.getInstance().postedMessages.size());
        assertArrayEquals(new String[]{"_on_app_scheme", "fenranexdriver://openYYAppSA?page=home"},
                Ajx.getInstance().postedMessages.get(0));
    }
}
