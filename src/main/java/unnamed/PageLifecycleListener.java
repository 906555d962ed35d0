package unnamed;

/**
 * A page's listener: the page shows (resumes) and hides (pauses), with the host Activity's
 * lifecycle (LifecycleDispatcher).
 */
public interface PageLifecycleListener extends LifecycleListener {
    void onPageShow();

    void onPageHide();
}
