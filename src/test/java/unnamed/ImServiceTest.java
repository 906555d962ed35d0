/*
 * Checks the IM layer in two ways. The first test confirms that the IM lifecycle component is
 * registered as a ComponentListener. It then launches the app from the manifest and watches the
 * engine's foreground flag follow the activity into the background. The second test drives
 * IMService through login, creating a single conversation, hiding it, and logging out. It relies
 * on every callback having run before its call returns, because it reads the results immediately.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.android.ark.AIMEngine;
import com.fenranex.driver.ManifestStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImServiceTest {

    @Test
    public void foregroundAndBackgroundReachTheImSdk() throws Exception {
        AppLifecycleService imComponent = ServiceLocator.get(AppLifecycleService.class);
        // Being in this list is what lets the component receive app-wide lifecycle events.
        assertTrue(ServiceLocator.getAll(ComponentListener.class).contains(imComponent));
        ManifestStart.startProviders();
        ActivityController<? extends Activity> splash = ManifestStart.launch();
        assertTrue(AIMEngine.isForeground());
        splash.pause().stop();
        // The switch to background is not seen at once; advancing the main looper by a second lets
        // pending work run before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(AIMEngine.isForeground());
        splash.destroy();
    }

    @Test
    public void aSignedInUserKeepsConversationsUntilSignedOut() {
        IMService im = IMService.getInstance();
        List<String> events = new ArrayList<>();
        // Initialization and the listener come before login, so the listener sees every
        // conversation change that follows.
        IMService.initialize(new ImConfig("driver"));
        im.addConversationListener(new ConversationListener() {
            @Override
            public void onConversationsChanged(List<GroupInfo> list) {
                events.add("changed " + list.get(0).cid);
            }

            @Override
            public void onConversationsRemoved(List<String> cids) {
                events.add("removed " + cids.get(0));
            }
        });
        im.login("u1", null);
        assertTrue(im.isLoggedIn());

        List<GroupInfo> created = new ArrayList<>();
        im.createSingleConversation("u2", "Two", null, new ConversationCallback() {
            @Override
            public void onResult(GroupInfo info) {
                created.add(info);
            }

            @Override
            public void onError(ImError error) {
            }
        });
        // Reading get(0) right away depends on the callback running synchronously; otherwise this
        // throws IndexOutOfBoundsException.
        String cid = created.get(0).cid;
        // The member list puts the signed-in user first and the peer second.
        assertEquals(Arrays.asList("u1", "u2"), created.get(0).uids);
        assertEquals("Two", im.getCacheConversation(cid).title);

        List<String> hidden = new ArrayList<>();
        im.hideConversation(cid, new RecallCallback() {
            @Override
            public void onSuccess() {
                hidden.add(cid);
            }

            @Override
            public void onError(ImError error) {
            }
        });
        // Hiding notifies the listener twice in this order: first a change, then a removal of the
        // same cid.
        assertEquals(Arrays.asList("changed " + cid, "removed " + cid), events);
        // A hidden conversation is dropped from the cache.
        assertNull(im.getCacheConversation(cid));

        im.logout(null);
        assertFalse(im.isLoggedIn());
        List<ImError> errors = new ArrayList<>();
        im.loadConversations(null, 10, new ResultCallback4() {
            @Override
            public void onResult(List<GroupInfo> list, boolean isSuccess) {
            }

            @Override
            public void onMessage(ImError error) {
                errors.add(error);
            }
        });
        // After logout, loading fails through onMessage with code -4 instead of calling onResult.
        assertEquals(-4, errors.get(0).code);
        // The hide callback reported success exactly once.
        assertEquals(1, hidden.size());
    }
}
