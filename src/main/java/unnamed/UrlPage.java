package unnamed;

/**
 * A page known by its url and page id.
 */
public interface UrlPage {
    String getUrl();

    String getPageId();
}
