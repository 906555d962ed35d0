package unnamed;

/**
 * A page-stack container (ChatItem) and the page it holds.
 */
public interface PageRecord {
    ActivityKey getPage();
}
