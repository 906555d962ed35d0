/*
 * Declares three no-argument callbacks: onDestroy, onStart and onStop.
 */
package unnamed;

public interface LifecycleListener2 {
    void onDestroy();

    void onStart();

    void onStop();
}
