/*
 * Tracks whether a page is shown, covered or paused, and forwards show and hide events to an
 * attached AjxView. The constructor registers cover and lifecycle listeners keyed by the page.
 * Cover changes and page show or hide events are logged when the page is an Ajx3Page with a view,
 * and activity pause or resume toggles the paused flag. Callers invoke dispatchPageShow and
 * dispatchPageHide to push that state to the view, and release to unregister both listeners.
 */
package unnamed;

import com.autonavi.minimap.ajx3.widget.AjxView;
import com.valdevia.ajx3.Ajx3Page;
import com.valdevia.pages.fragmentcontainer.page.AbstractBasePage;

public class PageVisibilityHelper {
    public AbstractBasePage page;
    public AjxView ajxView;
    /**
     * Set by activity pause and resume callbacks and read by dispatchPageHide.
     */
    public boolean paused = false;
    public boolean firstShow = true;  // 是否第一次显示
    /**
     * Raised by onCovered and cleared only by the next dispatchPageShow, not by onUncovered.
     */
    public boolean pageHidden = false; // 是否被遮住了
    public boolean visible = false;
    /**
     * Delivered with the next page show and then cleared, so each value is sent at most once.
     */
    public Object pendingData = null;

    public PageVisibilityHelper(AbstractBasePage page) {
        this.page = page;
        // Cover events log with code "2", while lifecycle show and hide below log with code "1".
        PageListenerManager.addCoverListener(page, new PageCoverListener() {
            @Override
            public void onCovered() {
                pageHidden = true;
                if (PageVisibilityHelper.getPage(PageVisibilityHelper.this) instanceof Ajx3Page) {
                    Ajx3Page ajx3Page = (Ajx3Page) PageVisibilityHelper.getPage(PageVisibilityHelper.this);
                    ajx3Page.onPageCovered();
                    if (ajx3Page.getAjxView() != null) {
                        PageEventLogger.log("pagehide", "2");
                    }
                }
            }

            @Override
            public void onUncovered() {
                if (PageVisibilityHelper.getPage(PageVisibilityHelper.this) instanceof Ajx3Page) {
                    Ajx3Page ajx3Page = (Ajx3Page) PageVisibilityHelper.getPage(PageVisibilityHelper.this);
                    ajx3Page.onPageUncovered();
                    if (ajx3Page.getAjxView() != null) {
                        PageEventLogger.log("pageshow", "2");
                    }
                }
            }
        });
        PageListenerManager.addLifecycleListener(page, new PageLifecycleListener() {
            @Override
            public void onPageShow() {
                if (PageVisibilityHelper.getPage(PageVisibilityHelper.this) instanceof Ajx3Page) {
                    Ajx3Page ajx3Page = (Ajx3Page) PageVisibilityHelper.getPage(PageVisibilityHelper.this);
                    if (ajx3Page.getAjxView() != null) {
                        PageEventLogger.log("pageshow", "1");
                    }
                }
            }

            @Override
            public void onPageHide() {
                if (PageVisibilityHelper.getPage(PageVisibilityHelper.this) instanceof Ajx3Page) {
                    Ajx3Page ajx3Page = (Ajx3Page) PageVisibilityHelper.getPage(PageVisibilityHelper.this);
                    if (ajx3Page.getAjxView() != null) {
                        PageEventLogger.log("pagehide", "1");
                    }
                }
            }

            @Override
            public void onActivityPause() {
                paused = true;
            }

            @Override
            public void onActivityResume() {
                paused = false;
            }
        });
    }

    /**
     * The view is assigned after the listeners are registered, and the single-argument constructor
     * leaves it null.
     */
    public PageVisibilityHelper(AbstractBasePage basePage, AjxView ajxView) {
        this(basePage);
        this.ajxView = ajxView;
    }

    /**
     * Returns the value it was given rather than the previous flag.
     */
    public static boolean setPaused(PageVisibilityHelper helper, boolean paused) {
        helper.paused = paused;
        return paused;
    }

    public static AbstractBasePage getPage(PageVisibilityHelper helper) {
        return helper.page;
    }

    /**
     * Visible is true only on a repeat show that did not follow a cover: the first call yields
     * false, a call after onCovered yields false and clears pageHidden, and any later call yields
     * true.
     */
    public void dispatchPageShow() {
        if (firstShow) {
            firstShow = false;
            visible = false;
        } else if (pageHidden) {
            pageHidden = false;
            visible = false;
        } else {
            visible = true;
        }
        // Without a view the pending data is kept for a later call.
        if (null != ajxView) {
            ajxView.pageShow(visible, pendingData);
            pendingData = null;
        }
    }

    public void setPendingData(Object pendingData) {
        this.pendingData = pendingData;
    }

    /**
     * Must be called to detach the listeners this helper registered, since they hold a reference
     * back to it.
     */
    public void release() {
        PageListenerManager.removeCoverListener(page);
        PageListenerManager.removeLifecycleListener(page);
    }

    /**
     * Reports whether the activity was paused when the page hid, as last set by the lifecycle
     * callbacks or setPaused.
     */
    public void dispatchPageHide() {
        boolean wasPaused = paused;
        if (ajxView != null) {
            ajxView.pageHide(wasPaused);
        }
    }
}
