package unnamed;

/**
 * Host Activity lifecycle as the pages see it (LifecycleDispatcher, LifecycleManager). A listener
 * overrides the calls it needs.
 */
public interface LifecycleListener {
    default void onActivityStart() {
    }

    default void onActivityResume() {
    }

    default void onActivityPause() {
    }

    default void onActivityStop() {
    }

    default void onActivityDestroy() {
    }
}
