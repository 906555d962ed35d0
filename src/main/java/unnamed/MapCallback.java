/*
 * Callback pair reporting either an error message or a string result.
 */
package unnamed;

public interface MapCallback {
    void onError(String message);

    void onSuccess(String result);
}
