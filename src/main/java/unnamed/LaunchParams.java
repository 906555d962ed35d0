package unnamed;

/**
 * How a web page is shown, from its launch parameters: progress bar, title bar, full screen,
 * orientation, closing, and its display style; menu callbacks go to callbackHandler.
 */
public abstract class LaunchParams {
    public CallbackHandler callbackHandler;

    public abstract boolean isProgressVisible();

    public abstract boolean isTitleVisible();

    public abstract boolean isFullscreen();

    /** No title of its own: the page's. */
    public String getTitle() {
        return null;
    }

    public abstract void dispatchCallback(int webView, NavigationActions.MenuAction menuAction, PageContext pageContext);

    public abstract boolean isCloseOnBack();

    public abstract boolean isAutoClose();

    public abstract boolean isPortrait();

    public abstract AlertView.AlertButton getDisplayStyle();

    public interface CallbackHandler {
        void dispatchCallback(int webView, NavigationActions.MenuAction menuAction, PageContext pageContext);
    }
}
