package unnamed;

/**
 * What a page hands back when it closes (MenuAction, its result) and what a page answers to a
 * back press (BackPressResult). Pages (ActivityKey) are NavigationActions.
 */
public interface NavigationActions {

    enum MenuAction {
        OK,
        CANCEL
    }

    enum BackPressResult {
        /** The page stack closes the page. */
        TYPE_NORMAL,
        /** The page took the back press itself; it stays. */
        TYPE_IGNORE
    }
}
