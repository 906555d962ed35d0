package unnamed;

import com.valdevia.pages.fragmentcontainer.page.AbstractBasePage;

import java.util.List;

/**
 * Opens a page on a page stack, or from a page on the stack that holds it.
 */
public class PageLauncher {

    public static void launch(PageManager manager, Class<?> pageClass, PageContext context) {
        if (manager != null) {
            manager.startPage(pageClass, context);
        }
    }

    public static void launch(ActivityKey from, Class<?> pageClass, PageContext context) {
        PageManager manager = from instanceof AbstractBasePage ? ((AbstractBasePage) from).pageManager : null;
        launch(manager != null ? manager : ItemRepository.pageManager, pageClass, context);
    }

    /**
     * Opens the page over the stack's top page, which gets the page's result under requestCode.
     */
    public static void startPageForResult(PageManager manager, Class<?> pageClass, PageContext context, int requestCode) {
        if (manager == null) {
            return;
        }
        List<ChatItem> items = manager.getTopPage().getItems();
        ChatItem requester = items == null || items.isEmpty() ? null : items.get(items.size() - 1);
        manager.startPage(pageClass, context, requester, requestCode);
    }
}
