/*
 * Single no-argument callback signalling that some operation has finished.
 */
package unnamed;

public interface CompletionListener {
    void onComplete();
}
