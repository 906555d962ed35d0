package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.valdevia.pages.fragmentcontainer.page.PageTheme;

/**
 * The Activity's page stack: a ContentController (the navigator the Activity drives) over the
 * page container, whose entries are containers of containerClass each holding one page, and the
 * alert layer above it. It becomes the app's current stack (ItemRepository).
 */
public class PageManager {
    public final Activity activity;
    public final FrameLayout container;
    public final Class<? extends ChatItem> containerClass;
    public final AlertViewHolder alertViewHolder;
    public final ContentController navigator;

    public PageManager(Activity activity, FrameLayout container, Class<? extends ChatItem> containerClass,
                       AlertViewHolder alertViewHolder) {
        this.activity = activity;
        this.container = container;
        this.containerClass = containerClass;
        this.alertViewHolder = alertViewHolder;
        this.navigator = new ContentController(activity, LayoutInflater.from(activity), container, null);
        navigator.setData(this);
        ItemRepository.setPageManager(this);
    }

    public ContentController getNavigator() {
        return navigator;
    }

    /** The stack's controller; getTop() gives its top page. */
    public PageController getTopPage() {
        return navigator.getController();
    }

    /** Whether the stack is started (between the Activity's start and stop). */
    public boolean isRunning() {
        return ScreenNavigator.getNavState(navigator.renderer) > 1;
    }

    public void startPage(Class<?> pageClass, PageContext context) {
        startPage(pageClass, context, null, 0);
    }

    /**
     * Opens pageClass with its arguments: over the top page (a PageTheme.Transparent page), in
     * place of it, or, for an int launch mode in the arguments, bringing an open page of the class
     * to the front. With a requester, the page's result goes to it under requestCode.
     */
    public void startPage(Class<?> pageClass, PageContext context, ResultTarget requester, int requestCode) {
        if (pageClass == null) {
            return;
        }
        if (context == null) {
            context = new PageContext();
        }
        LoadOptions options = new LoadOptions(pageClass, context);
        int flags;
        if (!context.launchModes.isEmpty()) {
            flags = context.launchModes.keySet().iterator().next();
            options.index = context.launchModes.get(flags);
        } else {
            flags = PageTheme.Transparent.class.isAssignableFrom(pageClass) ? 16 : 1;
        }
        RequestConfig config = requester != null ? new RequestConfig(requestCode, requester, context) : null;
        navigator.getController().addTask(containerClass, flags, options, config, new ResultListener(true, null, null));
    }
}
