/*
 * Callback that hands an Android Context to its implementer once one is available.
 */
package unnamed;

import android.content.Context;

public interface ContextReadyListener {
    void onContextReady(Context context);
}
