package unnamed;

import android.content.Context;

/**
 * Opens an http(s) url handed over by an intent (the app's: WebPageUrlHandler).
 */
public interface UrlHandlerService extends Service {
    void handleUrl(Context context, UrlRequest request);
}
