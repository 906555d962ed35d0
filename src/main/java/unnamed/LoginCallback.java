/*
 * Receives a login outcome: success, or failure with a non-null ImError.
 */
package unnamed;

import androidx.annotation.NonNull;

public interface LoginCallback {
    void onLoginSuccess();

    void onError(@NonNull ImError error);
}
