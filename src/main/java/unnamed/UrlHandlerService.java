package unnamed;

import android.content.Context;

/**
 * Opens an http(s) url handed over by an intent. No implementation is registered in the tree.
 */
public interface UrlHandlerService extends Service {
    void handleUrl(Context context, UrlRequest request);
}
