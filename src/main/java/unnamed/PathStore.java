package unnamed;

import java.util.Deque;
import java.util.concurrent.ConcurrentLinkedDeque;

/**
 * Paths of the AJX views shown inside the top page, newest first; a screenshot reports the newest
 * one instead of the page's own path.
 */
public class PathStore {
    public static final PathStore INSTANCE = new PathStore();
    public final Deque<String> paths = new ConcurrentLinkedDeque<>();

    public static PathStore getInstance() {
        return INSTANCE;
    }

    public int getCount() {
        return paths.size();
    }

    public String getPath() {
        return paths.peekFirst();
    }
}
