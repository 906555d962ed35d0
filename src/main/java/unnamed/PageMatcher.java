package unnamed;

/**
 * Tells whether an open page is the page named (PageBackHelper.backTo).
 */
public interface PageMatcher {
    boolean matches(String page, ActivityKey key);
}
