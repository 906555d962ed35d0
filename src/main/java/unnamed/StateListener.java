/*
 * Callback notified with two boolean flags when a state changes.
 */
package unnamed;

public interface StateListener {
    void onStateChanged(boolean primaryFlag, boolean secondaryFlag);
}
