package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens web links (http, https) through UrlIntentHandler, whose UrlHandlerService opens them in
 * the web page on the page stack.
 */
public class WebLinkChecker {
    public final Activity activity;

    public WebLinkChecker(Activity activity) {
        this.activity = activity;
    }

    public boolean isWebLink(Intent intent) {
        Uri uri = intent.getData();
        return uri != null && SchemeUtils.isWebScheme(uri.getScheme()) && new UrlIntentHandler().handleIntent(intent);
    }
}
