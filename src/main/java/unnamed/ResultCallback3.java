/*
 * Callback giving whether an operation succeeded, plus a second flag, img.
 */
package unnamed;

public interface ResultCallback3 {
    void onResult(boolean success, boolean img);
}
