package unnamed;

import java.util.List;

public interface ItemQuery {
    /**
     * Looks up ItemInfo entries for the given string.
     */
    List<ItemInfo> query(String str);
}
