/*
 * Callback receiving a status code, a detail code and a message.
 */
package unnamed;

public interface StatusListener2 {
    void onStatus(int status, int detail, String message);
}
