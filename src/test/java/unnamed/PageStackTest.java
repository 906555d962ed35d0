/*
 * Builds the page stack the way the main Activity does and checks how pages stack on, cover and
 * uncover each other. open launches a page from the current top page, or from the manager on an
 * empty stack, then idles the main looper and returns the new top from ItemRepository. The tests
 * read the stack back through ItemRepository and the container's children. They drive back
 * presses, returns to an earlier page, page results and the host's lifecycle calls through the
 * navigator.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.valdevia.ajx3.Ajx3DialogPage;
import com.valdevia.ajx3.Ajx3Page;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The page stack as the main Activity builds and drives it: a PageManager over its page
 * container, the navigator's host calls, PageLauncher, and the top page's back press.
 */
@RunWith(RobolectricTestRunner.class)
public class PageStackTest {
    FrameLayout container;
    PageManager manager;

    @Before
    public void startStack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        manager = new PageManager(activity, container, DefaultFragment.class, new AlertViewHolder(new FrameLayout(activity)));
        // startNavigation followed by restore brings the navigator to its running state; the test
        // that builds its own manager repeats this pair in the same order.
        manager.getNavigator().startNavigation();
        manager.getNavigator().restore();
    }

    static void idle() {
        // Advances the main looper's clock by one second, so delayed posts run as well as
        // immediate ones.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    Ajx3Page open(Class<? extends Ajx3Page> cls, String url) {
        PageContext context = new PageContext();
        context.put("url", url);
        // Launching from the top page makes the opener the page below; the manager is used only
        // when the stack is empty.
        ActivityKey top = ItemRepository.getTop();
        if (top != null) {
            PageLauncher.launch(top, cls, context);
        } else {
            PageLauncher.launch(manager, cls, context);
        }
        idle();
        return (Ajx3Page) ItemRepository.getTop();
    }

    @Test
    public void aPageOpensOverTheOneBelowAndBackClosesIt() {
        Ajx3Page home = open(Ajx3Page.class, "path://home");
        Ajx3Page order = open(Ajx3Page.class, "path://order");

        assertSame(order, ItemRepository.getTop());
        assertEquals("path://order", order.getAjxView().getAjxContext().getJsPath());
        assertEquals(2, ItemRepository.getList().size());
        assertSame(home, ItemRepository.getAt(0));
        assertTrue(order.getAjxView().shown);
        // A full page over home hides it: home is no longer shown, is marked covered and its view
        // is GONE.
        assertFalse(home.getAjxView().shown);
        assertTrue(home.covered);
        assertEquals(View.GONE, home.getAjxView().getVisibility());

        manager.getTopPage().getTop().onBackPressed();
        idle();

        assertSame(home, ItemRepository.getTop());
        // After the back press only home's view remains in the container.
        assertEquals(1, container.getChildCount());
        assertTrue(home.getAjxView().shown);
        assertFalse(home.covered);
        assertEquals(View.VISIBLE, home.getAjxView().getVisibility());
    }

    @Test
    public void aDialogPageOpensOverThePageBelowWhichStaysShown() {
        Ajx3Page home = open(Ajx3Page.class, "path://home");
        Ajx3Page dialog = open(Ajx3DialogPage.class, "path://dialog");

        assertTrue(dialog.getAjxView().shown);
        assertTrue(home.getAjxView().shown);
        assertEquals(View.VISIBLE, home.getAjxView().getVisibility());
        // A dialog page adds its own view without hiding the one below, so both views stay in the
        // container.
        assertEquals(2, container.getChildCount());
    }

    @Test
    public void goingBackToAPageClosesThePagesAboveIt() {
        Ajx3Page home = open(Ajx3Page.class, "path://home");
        open(Ajx3Page.class, "path://list");
        Ajx3Page detail = open(Ajx3Page.class, "path://detail");

        // The matcher compares the target URL with each page's JS path; detail and list are closed
        // so that home becomes the top.
        boolean went = PageBackHelper.backTo(detail, "path://home", null, null,
                (page, key) -> page.equals(((Ajx3Page) key).getAjxView().getAjxContext().getJsPath()));
        idle();

        assertTrue(went);
        List<PageEntry> pages = ItemRepository.getList();
        assertEquals(1, pages.size());
        assertSame(home, pages.get(0));
        assertTrue(home.getAjxView().shown);
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void aPageResultGoesToThePageThatOpenedIt() {
        Ajx3Page home = open(Ajx3Page.class, "path://home");
        // Opens a page from home with request code 7, so its result is routed back to home.
        manager.startPage(Ajx3Page.class, new PageContext(), home.container, 7);
        idle();
        Ajx3Page picker = (Ajx3Page) ItemRepository.getTop();
        PageContext picked = new PageContext();
        picked.put("city", "Hangzhou");

        // The OK action with data sets the result, and finish then hands it to the opener.
        picker.handleMenuAction(NavigationActions.MenuAction.OK, picked);
        picker.finish();
        idle();

        assertSame(home, ItemRepository.getTop());
        // Home receives the very PageContext instance the picker was given, not an equal copy.
        assertSame(picked, home.getAjxView().lastShowData);
    }

    /** A host Activity like the main one, recording what the AJX pages tell it. */
    public static class Host extends Activity implements PageHost {
        /**
         * JS paths in the order the pages reported showing; repeats are kept.
         */
        final List<String> shown = new ArrayList<>();

        @Override
        public void onAjxPageShow(IAjxContext ajxContext) {
            shown.add(ajxContext.getJsPath());
        }

        @Override
        public boolean isAjxVisible() {
            return !shown.isEmpty();
        }

        @Override
        public void handleIntent(Intent intent) {
        }

        @Override
        public void dispatchNewIntent(Intent intent) {
        }

        @Override
        public void onExitApp() {
        }
    }

    @Test
    public void anAjxPageTellsItsHostWhenItShows() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // This manager has no alert view holder, and the Host takes the place of the plain
        // Activity so the show calls can be recorded.
        manager = new PageManager(host, new FrameLayout(host), DefaultFragment.class, null);
        manager.getNavigator().startNavigation();
        manager.getNavigator().restore();

        open(Ajx3Page.class, "path://home");
        open(Ajx3Page.class, "path://order");
        manager.getTopPage().getTop().onBackPressed();
        idle();

        // Going back to home reports it a second time, so it appears twice in the list.
        assertEquals(List.of("path://home", "path://order", "path://home"), host.shown);
    }

    @Test
    public void hostLifecycleReachesTheTopPage() {
        Ajx3Page home = open(Ajx3Page.class, "path://home");

        // activate takes the top page off screen until restore shows it again.
        manager.getNavigator().activate();
        assertFalse(home.getAjxView().shown);
        manager.getNavigator().restore();
        assertTrue(home.getAjxView().shown);
        manager.getNavigator().activate();
        // Pausing and then deactivating tears the stack down: no top page, no views left and no
        // listener entry for home.
        manager.getNavigator().pauseNavigation();
        manager.getNavigator().deactivate();

        assertNull(ItemRepository.getTop());
        assertEquals(0, container.getChildCount());
        assertFalse(ItemRepository.getListeners().containsKey(home));
    }
}
