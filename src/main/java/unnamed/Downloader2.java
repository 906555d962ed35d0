/*
 * Hands NativeBridge a JSON request holding the url and the destination's absolute file_path, with
 * the callback for the outcome.
 */
package unnamed;

import org.json.JSONObject;

/**
 * Downloads a URL into a file through the app's NativeBridge.
 */
public class Downloader2 {
    public static void download(String url, java.io.File dest, DownloadCallback callback) {
        try {
            ServiceLocator.get(NativeBridge.class).addListener(new JSONObject().put("url", url).put("file_path", dest.getAbsolutePath()).toString(), callback);
        } catch (Exception e) {
            ErrorLogger.logError(e);
            // Any failure here reports bad request with HTTP code 0, because no response came.
            callback.onFailure(NativeBridgeImpl.ERROR_BAD_REQUEST, 0);
        }
    }
}
