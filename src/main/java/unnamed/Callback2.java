/*
 * Single-method callback that receives a non-null CallbackResult.
 */
package unnamed;

import androidx.annotation.NonNull;

public interface Callback2 {
    void onResult(@NonNull CallbackResult result);
}
