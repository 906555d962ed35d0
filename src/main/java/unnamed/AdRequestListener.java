/*
 * Reports a request's outcome: success passes a possibly null typed load result, failure passes
 * only the request params.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface AdRequestListener {
    <T extends BaseSource> void onRequestSucceeded(@NonNull BaseParams requestHelper, @Nullable LoadResult<T> resource);

    void onRequestFailed(@NonNull BaseParams requestHelper);
}
