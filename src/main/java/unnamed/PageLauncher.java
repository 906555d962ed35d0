package unnamed;

import com.valdevia.pages.fragmentcontainer.page.AbstractBasePage;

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
}
