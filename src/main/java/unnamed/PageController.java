package unnamed;

import java.util.ArrayList;

/**
 * The page stack as ContentController hands it out: open a container class with launch flags,
 * options and a result request (addTask), store a page's result (addView), close a page
 * (addItem), and list the containers and the top one.
 */
public interface PageController {
    ArrayList<ChatItem> getItems();

    void addTask(Class<? extends ChatItem> cls, int flags, LoadOptions options, RequestConfig config,
                 ResultListener listener);

    void addView(ResultTarget target, int resultCode, LoadOptions result);

    Class<?> getTargetClass();

    ChatItem getActive();

    void addItem(ResultTarget target, ResultListener listener);

    /** The page in the top container, or null when the stack is empty. */
    default PageEntry getTop() {
        ChatItem top = getActive();
        if (top instanceof PageRecord) {
            ActivityKey page = ((PageRecord) top).getPage();
            if (page instanceof PageEntry) {
                return (PageEntry) page;
            }
        }
        return null;
    }
}
