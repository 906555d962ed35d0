package com.valdevia.ajx3;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.autonavi.minimap.ajx3.widget.AjxView;
import com.valdevia.pages.fragmentcontainer.page.AbstractBasePage;

import unnamed.Ajx3PageLifecycle;
import unnamed.NavigationActions;
import unnamed.PageContext;
import unnamed.PageHost;
import unnamed.PageLifecycleTracker;
import unnamed.PageType;
import unnamed.PageVisibilityHelper;
import unnamed.UrlPage;

/**
 * A page whose content is an AJX page: an AjxView loaded with the "url" argument and the
 * "jsData" object. Its presenter (Ajx3PageLifecycle) hands it its lifecycle; the view is told
 * when the page shows and hides (PageVisibilityHelper), the host Activity when it shows, and
 * results for the page are given to the view with its next show.
 */
public class Ajx3Page extends AbstractBasePage<Ajx3PageLifecycle> implements UrlPage {
    public AjxView ajxView;
    public PageVisibilityHelper visibilityHelper;
    public boolean covered;
    /** The page container's lifecycle trace: create at first show, destroy with the page. */
    public final PageLifecycleTracker tracker = new PageLifecycleTracker();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        tracker.markParentVcCreate();
        tracker.markVcCreateStart();
        ajxView = new AjxView(context);
        ajxView.page = this;
        ajxView.load(arguments.getString("url"), arguments.get("jsData"));
        tracker.updateUrl(getPageUrl());
        tracker.markVcCreateEnd();
        visibilityHelper = new PageVisibilityHelper(this, ajxView);
        return ajxView;
    }

    @Override
    public Ajx3PageLifecycle createPresenter() {
        return new Ajx3PageLifecycle(this);
    }

    public String getPageUrl() {
        String url = arguments.getString("url");
        return url == null ? "" : url;
    }

    public String getTraceId() {
        return tracker.getPageId();
    }

    /** A UrlPage: the page's url, its trace id (ajx.history.backTo finds it by these). */
    @Override
    public String getUrl() {
        return getPageUrl();
    }

    @Override
    public String getPageId() {
        return getTraceId();
    }

    public AjxView getAjxView() {
        return ajxView;
    }

    @Override
    public PageType getPageType() {
        return PageType.AJX3_PAGE;
    }

    public void onStart() {
    }

    /** The view is shown, and the host Activity told that an AJX page is on screen. */
    public void resume() {
        tracker.recordVcShow();
        tracker.markFirstRender();
        visibilityHelper.dispatchPageShow();
        if (pageManager != null && pageManager.activity instanceof PageHost) {
            ((PageHost) pageManager.activity).onAjxPageShow(ajxView.getAjxContext());
        }
    }

    public void pause() {
        tracker.recordVcHide();
        visibilityHelper.dispatchPageHide();
    }

    public void onStop() {
    }

    public void onDestroy() {
        visibilityHelper.release();
        tracker.markParentVcDestroy();
    }

    public void onPageClose() {
    }

    public void onPageCovered() {
        covered = true;
    }

    public void onPageUncovered() {
        covered = false;
    }

    /** No script runs here to take the back key, so the page closes. */
    public boolean handleBackPressed() {
        return false;
    }

    /** The AJX modules take activity results (the host Activity hands them on); the page itself keeps none. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** The result of a page this one opened goes to the view with its next show. */
    public void dispatchEvent(int requestCode, NavigationActions.MenuAction menuAction, PageContext pageContext) {
        visibilityHelper.setPendingData(pageContext);
    }

    public void dispatchMenuAction(String action, NavigationActions.MenuAction menuAction, PageContext pageContext) {
        visibilityHelper.setPendingData(pageContext);
    }
}
