package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.valdevia.webivew.page.WebViewPage;

/**
 * Opens web links (http, https) in a web page on the Activity's page stack.
 */
public class WebLinkChecker {
    public final Activity activity;

    public WebLinkChecker(Activity activity) {
        this.activity = activity;
    }

    public boolean isWebLink(Intent intent) {
        Uri uri = intent.getData();
        if (uri == null || !SchemeUtils.isWebScheme(uri.getScheme())) {
            return false;
        }
        PageContext context = new PageContext();
        context.put("url", uri.toString());
        PageLauncher.launch(AppLinkChecker.pageManagerOf(activity), WebViewPage.class, context);
        return true;
    }
}
