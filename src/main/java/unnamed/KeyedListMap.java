/*
 * Keeps an ItemList of items for each string key and creates the list on a key's first add. Both
 * methods lock the instance, so concurrent adds to a new key share one list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class KeyedListMap<T> {
    public Hashtable<String, ItemList<T>> keyedLists = new Hashtable<>();

    public KeyedListMap() {
    }

    public synchronized void addItem(String key, T item) {
        ArrayList itemList = this.getItems(key);
        if (itemList == null) {
            itemList = new ItemList();
            this.keyedLists.put(key, (ItemList<T>) itemList);
        }

        itemList.add(item);
    }

    public synchronized ArrayList<T> getItems(String key) {
        return this.keyedLists.get(key);
    }
}
