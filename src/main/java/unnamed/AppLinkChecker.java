package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.valdevia.ajx3.Ajx3Page;
import com.valdevia.business.wing.WingActivity;

/**
 * Opens the app's own links (the app scheme): the AJX page named by the "path" parameter, given
 * the "data" parameter, on the Activity's page stack.
 * For example appscheme://ajx?path=path://bundle/page.js&amp;data={...}.
 */
public class AppLinkChecker {
    public final Activity activity;

    public AppLinkChecker(Activity activity) {
        this.activity = activity;
    }

    public boolean isAppLink(Intent intent) {
        Uri uri = intent.getData();
        if (uri == null || !SchemeChecker.isInnerScheme(uri.getScheme())) {
            return false;
        }
        String path = uri.getQueryParameter("path");
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        PageContext context = new PageContext();
        context.put("url", path);
        context.putObject("jsData", uri.getQueryParameter("data"));
        PageLauncher.launch(pageManagerOf(activity), Ajx3Page.class, context);
        return true;
    }

    /**
     * The page stack of the main screen's Activity, else the app's current one.
     */
    public static PageManager pageManagerOf(Activity activity) {
        PageManager manager = activity instanceof WingActivity ? ((WingActivity) activity).pageManager : null;
        return manager != null ? manager : ItemRepository.pageManager;
    }
}
