package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Resolves an AJX url: "path://bundle/file" is the file in the bundle folder; any other url is
 * itself.
 */
public class UrlResolver {
    public static String resolve(Context context, String url) {
        if (url != null && url.startsWith("path://")) {
            return new File(BundleManager.getInstance().getBundleDir(), url.substring(7)).getAbsolutePath();
        }
        return url;
    }
}
