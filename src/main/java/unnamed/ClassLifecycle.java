package unnamed;

import androidx.annotation.NonNull;

/**
 * What happens to an Activity class: shown, hidden, destroyed.
 */
public final class ClassLifecycle {

    public interface Listener {
        void onShown(@NonNull Class<?> cls);

        void onHidden(@NonNull Class<?> cls);

        void onDestroyed(@NonNull Class<?> cls);
    }
}
