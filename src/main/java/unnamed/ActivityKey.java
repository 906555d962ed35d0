package unnamed;

import com.valdevia.widget.ui.AlertViewNew;

/**
 * A page in the page stack.
 */
public interface ActivityKey extends NavigationActions, ListenerKey {
    PageType getPageType();

    /** Sets the result this page gives back to the page that opened it, when it closes. */
    void handleMenuAction(NavigationActions.MenuAction action, PageContext data);

    /** Shows an in-page alert over this page, in its page stack's alert layer. */
    void show(AlertViewNew alert);

    void dismiss(AlertViewNew alert);
}
