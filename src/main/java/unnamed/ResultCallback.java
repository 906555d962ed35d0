/*
 * Callback receiving a boolean result, an int duration and a message.
 */
package unnamed;

public interface ResultCallback {
    void onResult(boolean result, int duration, String message);
}
