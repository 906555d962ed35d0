package unnamed;

import java.util.ArrayList;

/**
 * The list of items KeyedListMap keeps under one key.
 */
public class ItemList<T> extends ArrayList<T> {
}
