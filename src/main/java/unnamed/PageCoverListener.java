package unnamed;

/**
 * Told when another page covers a page and when the page shows again.
 */
public interface PageCoverListener {
    void onCovered();

    void onUncovered();
}
