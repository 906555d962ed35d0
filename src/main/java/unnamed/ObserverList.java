package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Items handed over between threads: drainTo moves them all into the target and returns it.
 */
public class ObserverList<T> {
    public final List<T> items = new ArrayList<>();

    public synchronized List<T> drainTo(List<T> target) {
        target.addAll(items);
        items.clear();
        return target;
    }
}
