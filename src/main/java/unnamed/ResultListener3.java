/*
 * Callback receiving a result string together with an extra string.
 */
package unnamed;

public interface ResultListener3 {
    void onResult(String result, String extra);
}
