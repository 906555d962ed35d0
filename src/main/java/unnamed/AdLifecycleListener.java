/*
 * Callback pair signalled when work for a helper starts and when it finishes.
 */
package unnamed;

import androidx.annotation.NonNull;

public interface AdLifecycleListener {
    void onStarted(@NonNull LifecycleListener2 requestHelper);

    void onFinished(@NonNull LifecycleListener2 requestHelper);
}
