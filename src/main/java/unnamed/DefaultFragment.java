/*
 * Holds one AbstractBasePage for the page stack. bindRequest creates the page by reflection from
 * options.pageClass and attaches it to the PageManager kept in tag. Each lifecycle callback
 * forwards to the page's matching perform method and then notifies PageListenerManager. The
 * covered flag records that a stop happened under another page, so the next start sends a single
 * uncovered notice.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.valdevia.pages.fragmentcontainer.page.AbstractBasePage;

/**
 * The page stack's container for one page: it makes the page of the request's class, gives it
 * its view and hands it the stack's lifecycle and results. A page stopped under another page
 * while the stack runs is covered; started again, it is uncovered.
 */
public class DefaultFragment extends ChatItem implements PageRecord {
    public AbstractBasePage page;
    public boolean covered;

    @Override
    public void bindRequest(LoadOptions options) {
        super.bindRequest(options);
        try {
            // The page class needs an accessible no-argument constructor. Any reflection failure
            // is rethrown as an IllegalStateException, so binding fails instead of leaving page
            // null.
            page = (AbstractBasePage) options.pageClass.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // tag must be the PageManager here; the cast would throw for anything else.
        page.attach((PageManager) tag, this, context, arguments);
    }

    @Override
    public View onCreateView(ViewGroup container) {
        return page.createView(inflater, container);
    }

    @Override
    public void onStart() {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        // Only a page marked covered by onStop gets the uncovered notice. Resetting the flag makes
        // the notice fire once per cover.
        if (covered) {
            covered = false;
            PageListenerManager.notifyUncovered(page);
        }
        // The view is made visible again before the page's own start runs.
        page.performStart();
    }

    @Override
    public void onResume() {
        page.performResume();
        PageListenerManager.notifyPageShow(page);
    }

    @Override
    public void onPause() {
        page.performPause();
        PageListenerManager.notifyPageHide(page);
    }

    @Override
    public void onStop() {
        page.performStop();
        PageManager manager = (PageManager) tag;
        // A stop counts as covering only while the manager is running and another record is on
        // top. A stop during shutdown, or while this record is on top, leaves covered false.
        if (manager.isRunning() && manager.getTopPage().getActive() != this) {
            covered = true;
            PageListenerManager.notifyCovered(page);
        }
    }

    @Override
    public void onResult(int requestCode, int resultCode, LoadOptions result) {
        NavigationActions.MenuAction[] actions = NavigationActions.MenuAction.values();
        // resultCode is read as an ordinal of MenuAction. With three actions, 2 maps to the third,
        // while -1 or 3 gives null.
        NavigationActions.MenuAction action = resultCode >= 0 && resultCode < actions.length ? actions[resultCode] : null;
        page.onResult(requestCode, action, result != null ? result.context : null);
    }

    @Override
    public void onDestroy() {
        page.performDestroy();
        // The page is dropped from the listener manager after destroy, so no later notification
        // refers to it.
        PageListenerManager.remove(page);
    }

    @Override
    public ActivityKey getPage() {
        return page;
    }
}
