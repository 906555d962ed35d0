/*
 * Gives static access to the page stack of the current PageManager, which setPageManager stores.
 * Each reader walks the top page's item list, keeps the PageRecords that hold an AbstractBasePage,
 * and indexes those from bottom to top. Without a manager the lists are empty, getAt and getTop
 * return null, and getContext falls back to the Application. The listener map is one shared
 * LinkedHashMap, iterated in insertion order.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.valdevia.global.AMapAppGlobal;
import com.valdevia.pages.fragmentcontainer.page.AbstractBasePage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's current page stack (the last PageManager made), read statically: its pages bottom to
 * top, the top page, its containers, and the pages' host-lifecycle listeners.
 */
public class ItemRepository {
    /**
     * Null until setPageManager is called. The stack readers check it before use.
     */
    public static PageManager pageManager;
    public static final Map<ListenerKey, LifecycleListener> listeners = new LinkedHashMap<>();
    public static ItemRepository instance;

    public final Application application;

    public ItemRepository(Application application) {
        this.application = application;
    }

    /**
     * Synchronized so only one instance is made. Later calls ignore their application argument and
     * return the first instance.
     */
    public static synchronized ItemRepository getInstance(Application application) {
        if (instance == null) {
            instance = new ItemRepository(application);
        }
        return instance;
    }

    public static PageManager getPageManager() {
        return pageManager;
    }

    public static void setPageManager(PageManager manager) {
        pageManager = manager;
    }

    /** The containers of the stack, bottom to top; empty without a stack. */
    public static List<ChatItem> getPageStack() {
        // A missing manager and a null item list both yield a new empty list, so callers can
        // always iterate.
        List<ChatItem> items = pageManager != null ? pageManager.getTopPage().getItems() : null;
        return items != null ? items : new ArrayList<>();
    }

    public static List<AbstractBasePage> getPages() {
        List<AbstractBasePage> pages = new ArrayList<>();
        for (ChatItem item : getPageStack()) {
            // Items that are not PageRecords, or that hold a page that is not an AbstractBasePage,
            // are skipped. So an index into getPages can differ from the same page's position in
            // getPageStack.
            if (item instanceof PageRecord && ((PageRecord) item).getPage() instanceof AbstractBasePage) {
                pages.add((AbstractBasePage) ((PageRecord) item).getPage());
            }
        }
        return pages;
    }

    public static List<PageEntry> getList() {
        return new ArrayList<>(getPages());
    }

    public static ActivityKey getAt(int index) {
        List<AbstractBasePage> pages = getPages();
        // An index out of range gives null instead of throwing. With three pages, getTop asks for
        // index 2. With none, it asks for -1 and gets null.
        return index >= 0 && index < pages.size() ? pages.get(index) : null;
    }

    public static ActivityKey getTop() {
        return getAt(getPages().size() - 1);
    }

    public static ActivityKey getCurrentKey() {
        return getTop();
    }

    public static Context getContext() {
        return pageManager != null ? pageManager.activity : AMapAppGlobal.getApplication();
    }

    public static void applyConfiguration(Configuration newConfig) {
        for (AbstractBasePage page : getPages()) {
            page.onConfigurationChanged(newConfig);
        }
    }

    public static Map<ListenerKey, LifecycleListener> getListeners() {
        return listeners;
    }

    /** The open pages whose class has this name (simple or full), bottom to top. */
    public List<ItemInfo> query(String name) {
        List<ItemInfo> found = new ArrayList<>();
        List<AbstractBasePage> pages = getPages();
        for (int i = 0; i < pages.size(); i++) {
            Class<?> cls = pages.get(i).getClass();
            if (cls.getSimpleName().equals(name) || cls.getName().equals(name)) {
                // The index stored is the page's position among the filtered pages, 0 at the
                // bottom. Two open pages of the same class give two entries.
                found.add(new ItemInfo(cls.getName(), i, pages.get(i).getPageType()));
            }
        }
        return found;
    }
}
