package unnamed;

/**
 * A page in the page stack.
 */
public interface ActivityKey extends NavigationActions, ListenerKey {
    PageType getPageType();

    /** Sets the result this page gives back to the page that opened it, when it closes. */
    void handleMenuAction(NavigationActions.MenuAction action, PageContext data);
}
