package unnamed;

/**
 * Told the result of each spoken text: 30001 done, 30002 cancelled or failed.
 */
public interface PlayCallback {
    void onPlayResult(String text, int resultCode);
}
