/*
 * Callback that receives a non-null DownloadResponse once a resource is ready.
 */
package unnamed;

import androidx.annotation.NonNull;

public interface ResourceReadyCallback {
    void onResourceReady(@NonNull DownloadResponse response);
}
