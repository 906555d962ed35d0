/*
 * Reads the string stored under websocket_key in the app's manifest meta-data. It returns an empty
 * string when the meta-data block or the key is absent, or when the package lookup throws.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The WebSocket API key from the manifest's application meta-data "websocket_key".
 */
public class KeyUtil {
    public static final String META_KEY = "websocket_key";

    public static String getKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? "" : info.metaData.getString(META_KEY, "");
        } catch (Exception e) {
            return "";
        }
    }
}
