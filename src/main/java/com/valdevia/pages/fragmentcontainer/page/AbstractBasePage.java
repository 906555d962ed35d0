/*
 * Defines the base of a page in the page stack. attach stores the manager, container, context and
 * arguments, and it must run before createView, since subclasses read context and arguments in
 * onCreateView. createView builds the view first and then the presenter. Lifecycle calls, results,
 * keys and activity results are then passed on to that presenter. With no presenter, these calls
 * do nothing, keys are not consumed and back closes the page. Outgoing results and closing are
 * both posted through the PageManager's navigator controller.
 */
package com.valdevia.pages.fragmentcontainer.page;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valdevia.widget.ui.AlertViewNew;

import unnamed.ActivityKey;
import unnamed.BasePage;
import unnamed.ChatItem;
import unnamed.LoadOptions;
import unnamed.NavigationActions;
import unnamed.PageContext;
import unnamed.PageEntry;
import unnamed.PageManager;
import unnamed.PageType;
import unnamed.ResultListener;

/**
 * A page of the page stack, hosted by a container (DefaultFragment) of its PageManager. It makes
 * its view and its presenter, hands its lifecycle to the presenter, and closes itself with a
 * result for the page that opened it.
 */
public abstract class AbstractBasePage<P extends BasePage> implements ActivityKey, PageEntry {
    public PageManager pageManager;
    public ChatItem container;
    public Context context;
    public PageContext arguments;
    public P presenter;
    public View contentView;
    /**
     * Set by the first finish and never cleared here, so a page closes at most once.
     */
    public boolean finishing;

    public void attach(PageManager pageManager, ChatItem container, Context context, PageContext arguments) {
        this.pageManager = pageManager;
        this.container = container;
        this.context = context;
        // A missing argument set becomes an empty PageContext, so subclasses can read arguments
        // without a null check.
        this.arguments = arguments != null ? arguments : new PageContext();
    }

    public abstract View onCreateView(LayoutInflater inflater, ViewGroup parent);

    public P createPresenter() {
        return null;
    }

    /** Makes the view, then the presenter, which is told the page is created. */
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        contentView = onCreateView(inflater, parent);
        // The presenter is made only after onCreateView, so onCreateView cannot use it. The
        // default createPresenter returns null, and every presenter call in this class then
        // becomes a no-op.
        presenter = createPresenter();
        if (presenter != null) {
            presenter.onPageCreated();
        }
        return contentView;
    }

    public void performStart() {
        if (presenter != null) {
            presenter.onStart();
        }
    }

    public void performResume() {
        if (presenter != null) {
            presenter.onResume();
        }
    }

    public void performPause() {
        if (presenter != null) {
            presenter.onPause();
        }
    }

    public void performStop() {
        if (presenter != null) {
            presenter.onStop();
        }
    }

    public void performDestroy() {
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    /** The result of a page this one opened with requestCode. */
    public void onResult(int requestCode, NavigationActions.MenuAction action, PageContext data) {
        if (presenter != null) {
            presenter.dispatchEvent(requestCode, action, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Without a presenter, back counts as TYPE_NORMAL. Any result except TYPE_IGNORE closes
        // the page.
        NavigationActions.BackPressResult result = presenter != null
                ? presenter.onBackPressed() : NavigationActions.BackPressResult.TYPE_NORMAL;
        if (result != NavigationActions.BackPressResult.TYPE_IGNORE) {
            finish();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // False when there is no presenter, so the key is left for the host to handle.
        return presenter != null && presenter.onKeyDown(keyCode, event);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (presenter != null) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onWindowFocus(boolean hasFocus) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void handleMenuAction(NavigationActions.MenuAction action, PageContext data) {
        // Skipped before attach or for a null action. The action travels as its ordinal along with
        // this page's class and data, so reordering MenuAction changes the number that is sent.
        if (pageManager != null && action != null) {
            pageManager.getNavigator().getController()
                    .addView(container, action.ordinal(), new LoadOptions(getClass(), data));
        }
    }

    @Override
    public void show(AlertViewNew alert) {
        // Needs attach first, because pageManager is dereferenced here without a check.
        pageManager.alertViewHolder.container.addView(alert);
    }

    @Override
    public void dismiss(AlertViewNew alert) {
        alert.dismiss();
    }

    /** Closes the page (animated); its result goes to the page that opened it. */
    public void finish() {
        // Guards against a second close, such as a button press followed by back, and against
        // closing before attach.
        if (finishing || pageManager == null) {
            return;
        }
        finishing = true;
        if (presenter != null) {
            // The presenter hears onPageClose before the close is posted to the controller.
            presenter.onPageClose();
        }
        pageManager.getNavigator().getController().addItem(container, new ResultListener(true, null, null));
    }

    @Override
    public PageType getPageType() {
        return PageType.UNKNOWN_PAGE;
    }
}
