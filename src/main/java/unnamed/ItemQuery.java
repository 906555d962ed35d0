package unnamed;

import java.util.List;

public interface ItemQuery {
    /**
     * Looks up QueryItem entries for the given string.
     */
    List<QueryItem> query(String str);
}
