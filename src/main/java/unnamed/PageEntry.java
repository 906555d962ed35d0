package unnamed;

/**
 * A page as the host sees it in the stack: it takes the back key.
 */
public interface PageEntry {
    void onBackPressed();
}
