/*
 * Forwards http and https intent data to the registered UrlHandlerService. Returns false for
 * absent data or other schemes, and true for web URLs even when no service is registered.
 */
package unnamed;

import android.content.Intent;

public class UrlIntentHandler {
    public boolean handleIntent(Intent intent) {
        if (intent.getData() == null) {
            return false;
        }
        String uri = intent.getData().toString();

        if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
            return false;
        }

        UrlRequest request = new UrlRequest(uri);

        UrlHandlerService service
                = ServiceRegistry.getInstance().getService(UrlHandlerService.class);
        if (service != null) {
            service.handleUrl(ItemRepository.getContext(), request);
        }

        return true;
    }
}
